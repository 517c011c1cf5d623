/*
 * Numeric password-authority levels with display labels; an unmatched code resolves to UNKOWN.
 */
package cn.zalvovo.wifi.api.init;

public enum AuthorityCode {
	ONE(1,"一级"),
	SECOND(2,"二级"),
	THIRD(3,"三级"),
	UNKOWN(4,"未知等级");
	
	
	public int code;
	public String grade;
	
	private AuthorityCode(int code,String grade){
		this.code = code;
		this.grade = grade;
	}
	
	public static AuthorityCode getAuthority(final int code){
		AuthorityCode retCode = UNKOWN;
		
		// Linear scan of the values; e.g. 2 gives SECOND, while 7 matches nothing and returns
		// UNKOWN.
		for (AuthorityCode iCode : AuthorityCode.values()) {
			if (iCode.code==code) {
				retCode = iCode;
				break;
			}
		}
		
		return retCode;
	}

}
