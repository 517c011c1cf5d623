/*
 * Sends register and task-time requests through FalconCommShell using one shared RequestHeadModel,
 * fetched once in the static initializer. Each public call sets the action id and encrypt mode on
 * that header. autoBuildMode then encodes the entity and fills in the length, checksum, random
 * fields and a default session id, and only after that is the request sent. The header is static,
 * so each call overwrites the fields set by the previous one.
 */
package cn.zalvovo.wifimanager.api;

import android.text.TextUtils;

import cn.zalvovo.wifi.comm.FalconCommShell;
import cn.zalvovo.wifi.comm.encryption.Cipher;
import cn.zalvovo.wifi.comm.encryption.FalconCipherFactory;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;
import cn.zalvovo.wifi.comm.protocol.entity.RequestHeadModel;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;
import cn.zalvovo.wifi.comm.protocol.util.ByteUtil;
import cn.zalvovo.wifi.comm.protocol.util.MD5Util;
import cn.zalvovo.wifi.comm.protocol.util.StringUtil;
import cn.zalvovo.wifimanager.entity.UserRegisterEntity;
import cn.zalvovo.wifimanager.entity.UserTaskEntity;

/**
 * 使用Falcon新通信框架,进行服务器相关操作
 *
 */
public final class ServerApi {

    private static RequestHeadModel model;

    static {
        model = FalconCommShell.getModel();
    }

    public static void userRegister(UserRegisterEntity userregister,FalconListener<UserRegisterEntity> listener) throws Exception {

        model.actionId = 2000;
        // encryptMode 0 makes autoBuildMode use the BASE64 cipher.
        model.encryptMode = 0;

        autoBuildMode(userregister);

        FalconCommShell.sendRequest("https://api.wifi-service.example/",userregister,listener);

    }

    public static void reportTaskTime(UserTaskEntity task,FalconListener<UserTaskEntity> listener) throws Exception {

        model.actionId = 2004;
        model.encryptMode = 0;

        autoBuildMode(task);

        FalconCommShell.sendRequest("https://api.wifi-service.example/",task,listener);
    }

    ////////////////////////Private Section////////////////////////

    /**
     * 根据加密方式改变超头信息,超头是必传的,需要统一处理
     *
     * @param entity
     * @throws Exception
     */
    private static void autoBuildMode(CommEntity entity) throws Exception {
        /*
         * 检查数据是否传入
         */
        if (entity == null)
            throw new NullPointerException("not found entity");
        /*
         * 根据加密方式对数据进行处理
         */
        String realSendData = "";
        String jsondata = "";
        byte encryptMode = model.getEncryptMode();
        // Only modes 0 and 1 produce data; any other mode leaves realSendData empty, which gives
        // bodyLength 0 and the token "0000".
        if (encryptMode == 0) {
            jsondata = entity.toJsonStr();
            realSendData = FalconCipherFactory.getInstance().getCipher(Cipher.BASE64).encrypte(jsondata);
        } else if (encryptMode == 1) {
            jsondata = entity.toJsonStr();
            realSendData = FalconCipherFactory.getInstance().getCipher(Cipher.GZIP).encrypte(jsondata);
        }

        /*
         * 以下情况均设置成不变即可
         */
        model.sdkVesion = 2;// sdk 版本号
        model.bodyLength = realSendData.length();// 数据长度
        model.startPosition = ByteUtil.getRandomByte(28);
        // 校验位,对实际发送的字符串进行md5,然后根据StartPosition进行位置截取,截取4位
        model.validityToken = realSendData.length() == 0 ? "0000" : MD5Util.MD5(realSendData.getBytes()).substring(model.startPosition, model.startPosition + 4);
        // 保留字节
        model.reserve = StringUtil.getRandomString(55, false);
        // Only a blank session id is filled, so a session id already set on the shared header is
        // kept across calls.
        if (TextUtils.isEmpty(model.sessionId)) {
            model.sessionId = "00000000000000000000000000000000";
        }

    }


}
