/*
 * Runtime field annotation giving each header field its byte length, name, type tag and position
 * in wire order.
 */
package cn.zalvovo.wifi.comm.protocol.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface CommAnnonation {
    int length();
    String name();
    String type();
    int position();
}
