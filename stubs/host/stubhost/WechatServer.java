package stubhost;

import java.io.File;
import java.nio.file.Files;

/**
 * Stand-in for WeChat's picture host: serves the signed-in user's avatar (the icon URL of
 * stubs/data/wechat_user.properties) from stubs/data/wechat.
 */
final class WechatServer {

    private WechatServer() {
    }

    static void register() {
        LocalServer.route("wx.qlogo.example", exchange -> {
            File file = new File(LocalServer.DATA, "wechat" + exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                LocalServer.reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                LocalServer.reply(exchange, 404, "no such picture");
            }
        });
    }
}
