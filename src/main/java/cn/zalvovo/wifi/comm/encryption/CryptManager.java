/*
 * Converts payloads according to the encryptMode read from a head model. Mode 0 uses Base64, mode
 * 1 the GZIP cipher, and mode 2 the AES cipher with the key and IV held by FalconManager. Ciphers
 * come new from FalconCipherFactory and work on Strings, so bytes pass through the platform
 * default charset in both directions. One lazily created instance is shared through getInstance.
 */
package cn.zalvovo.wifi.comm.encryption;

import android.util.Base64;

import cn.zalvovo.wifi.comm.constant.Configuration;
import cn.zalvovo.wifi.comm.protocol.entity.ConfigModel;
import cn.zalvovo.wifi.comm.protocol.manage.FalconManager;

/**
 * 加密解密控制管理器
 * 如果所对应的实体类里没有encryptMode字段将报异常
 *
 */
public class CryptManager {

    private static CryptManager sCryptManager;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static CryptManager getInstance(){
        if(sCryptManager == null){
            sCryptManager = new CryptManager();
        }
        return sCryptManager;
    }


    /**
     * 对数据进行加密
     *
     * @param data
     * @return
     */
    public byte[] encryptData(ConfigModel headModel, byte[] data)
            throws Exception {
        // A null head model skips all work, and the data comes back unchanged.
        if (headModel != null) {
            byte encryptMode = headModel.getEncryptMode(headModel
                    .getClass());
            // getEncryptMode yields -1 when the model's class has no encryptMode field, which is
            // reported as a NullPointerException.
            if (encryptMode == -1) {
                throw new NullPointerException("no field called encryptMode");
            } else if (data != null && data.length > 0) {
                // Mode 0 encodes directly with Android Base64 rather than through BaseCipher,
                // while decryptData decodes mode 0 through BaseCipher.
                if (encryptMode == Configuration.ENCRYPT_MODE_0) {
                    data = Base64.encode(data, Base64.NO_WRAP);
                } else if (encryptMode == Configuration.ENCRYPT_MODE_1) {
                    data = FalconCipherFactory.getInstance()
                            .getCipher(Cipher.GZIP)
                            .encrypte(new String(data))
                            .getBytes();
                } else if (encryptMode == Configuration.ENCRYPT_MODE_2) {
                    data = FalconCipherFactory.getInstance().getCipher(Cipher.AES)
                            .encrypte(new String(data),
                                    FalconManager.getInstance().getKey(),
                                    FalconManager.getInstance().getIv())
                            .getBytes();
                }
            }
        }
        return data;
    }

    /**
     * 对数据进行解密
     *
     * @param data
     * @return
     */
    public byte[] decryptData(ConfigModel headModel, byte[] data)
            throws Exception {
        // headModel must not be null here; the null check that encryptData does on its model is
        // absent here.
        byte encryptMode = headModel.getEncryptMode(headModel
                .getClass());
        // Follows the same rules as encryptData: -1 throws, and null data, empty data or an
        // unknown mode leave the data unchanged.
        if (encryptMode == -1) {
            throw new NullPointerException("no field called encryptMode");
        } else if (data != null && data.length > 0) {
            if (encryptMode == Configuration.ENCRYPT_MODE_0) {
                data = FalconCipherFactory.getInstance().getCipher(Cipher.BASE64)
                        .descrypt(new String(data))
                        .getBytes();
            } else if (encryptMode == Configuration.ENCRYPT_MODE_1) {
                data = FalconCipherFactory.getInstance().getCipher(Cipher.GZIP)
                        .descrypt(new String(data))
                        .getBytes();
            } else if (encryptMode == Configuration.ENCRYPT_MODE_2) {
                // Uses the key and IV that FalconManager holds at the time of this call, the same
                // source that encryptData reads.
                data = FalconCipherFactory.getInstance().getCipher(Cipher.AES)
                        .descrypt(new String(data),FalconManager.getInstance().getKey(),FalconManager.getInstance().getIv())
                        .getBytes();
            }
        }
        return data;
    }


}
