/*
 * Encryption kinds compared by the scan-result filters; None is the value FilterByUnNone drops.
 */
package cn.zalvovo.wifi.api.connector;

import java.io.Serializable;

public enum EncryptionType implements Serializable {
    PSK, WEP, EAP, None
}
