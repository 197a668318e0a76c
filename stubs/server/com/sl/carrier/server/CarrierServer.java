package com.sl.carrier.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sl.carrier.util.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the carrier app's server (a stand-in, not the real service), on this machine only.
 * It decrypts the app's requests as util.EncryptUtil encrypts them and computes every answer from the
 * request and what it holds: image codes drawn into JPEGs, SMS codes for known carriers (it stands for
 * the SMS gateway: smsCode(phone) and its log show them), phone-to-device bindings made at login, the
 * menu page of the carrier in a request, photo uploads, and the update and notice files of data/ with
 * the APK that the update file names. The carriers it knows are in data/carriers.csv.
 * Run alone: CarrierServer.main [port], then start the app with -Dcarrier.server=http://127.0.0.1:port.
 */
public class CarrierServer {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";

    private final HttpServer http;
    private final File data;
    private final Map<String, String[]> carriers = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final Random random = new SecureRandom();

    public CarrierServer(int port, File data) throws IOException {
        this.data = data;
        for (String line : Files.readAllLines(new File(data, "carriers.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] carrier = line.trim().split(",");
                carriers.put(carrier[0], carrier);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CarrierServer server = new CarrierServer(port, new File("stubs/server/data"));
        System.out.println("carrier server on " + server.url() + "  (start the app with -Dcarrier.server=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone, as the SMS gateway would deliver it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The bytes uploaded under this key, or null. */
    public byte[] upload(String key) {
        return uploads.get(key);
    }

    /** Serves this text at path in place of the file under data/. */
    public void putFile(String path, String text) {
        files.put(path, text);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/Login/")) {
            JsonObject request = request(exchange);
            JsonObject answer;
            switch (path) {
                case "/Login/GetImageValidateCode":
                    answer = imageCode();
                    break;
                case "/Login/PhoneBindMobile":
                    answer = boundPhone(request.getAsJsonObject("MyModel").get("DeviceId"));
                    break;
                case "/Login/SendCodeLogin":
                    answer = sendCode(request.get("MyModel").getAsString());
                    break;
                case "/Login/Login":
                    answer = login(request.getAsJsonObject("MyModel"), request.getAsJsonObject("UserModel").get("DeviceId"));
                    break;
                default:
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
            JsonObject result = new JsonObject();
            result.addProperty("EncryptionJson", answer.toString());
            send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/Vehicles/MenuList")) {
            JsonObject request = request(exchange);
            send(exchange, 200, "text/html", menuPage(request.getAsJsonObject("MyModel")).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/Upload/Image")) {
            String key = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^key=", ""), "UTF-8");
            uploads.put(key, readAll(exchange.getRequestBody()));
            JsonObject answer = new JsonObject();
            answer.addProperty("url", server + "/Upload/Files/" + key);
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/Upload/Files/") && uploads.containsKey(path.substring(14))) {
            send(exchange, 200, "image/jpeg", uploads.get(path.substring(14)));
        } else if (path.endsWith(".apk")) {
            send(exchange, 200, "application/vnd.android.package-archive", apk(path));
        } else if (path.endsWith(".xml") && (files.containsKey(path) || new File(data, path).isFile())) {
            String text = files.containsKey(path) ? files.get(path)
                    : new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, "text/xml; charset=utf-8", text.replace("{server}", server).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private JsonObject imageCode() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(40, 60, 160));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(code.toString(), 12, 30);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        JsonObject model = new JsonObject();
        model.addProperty("ValidateCode", code.toString());
        model.addProperty("ImageUrl", "data:image/jpg;base64," + Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        JsonObject answer = result("IsSuccess", true, "");
        answer.getAsJsonObject("MyJsonModel").add("MyModel", model);
        return answer;
    }

    private JsonObject boundPhone(JsonElement deviceId) {
        String phone = deviceId == null ? null : bindings.get(deviceId.getAsString());
        if (phone == null) {
            return result("Success", false, "本机未绑定手机号");
        }
        JsonObject answer = result("Success", true, "");
        answer.getAsJsonObject("MyJsonModel").addProperty("MyModel", phone);
        return answer;
    }

    private JsonObject sendCode(String phone) {
        if (!carriers.containsKey(phone)) {
            return result("Success", false, "该手机号不是承运人");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return result("Success", true, "验证码发送成功");
    }

    private JsonObject login(JsonObject request, JsonElement deviceId) {
        String phone = request.get("OwnerTel").getAsString();
        String smsCode = request.get("SmsCode").getAsString();
        String[] carrier = carriers.get(phone);
        if (carrier == null) {
            return result("IsSuccess", false, "该手机号不是承运人");
        }
        if (deviceId == null) {
            return result("IsSuccess", false, "无法识别本机");
        }
        if (!"0".equals(smsCode)) {
            if (!smsCode.equals(smsCodes.get(phone))) {
                return result("IsSuccess", false, "短信验证码不正确");
            }
            smsCodes.remove(phone);
            bindings.put(deviceId.getAsString(), phone);
        } else if (!phone.equals(bindings.get(deviceId.getAsString()))) {
            return result("IsSuccess", false, "该手机号未与本机绑定");
        }
        String vehicle = request.has("VehicleNumber") && !request.get("VehicleNumber").getAsString().isEmpty()
                ? request.get("VehicleNumber").getAsString() : carrier[1];
        JsonObject model = new JsonObject();
        model.addProperty("OwnerTel", phone);
        model.addProperty("VehicleNumber", vehicle);
        model.addProperty("IsOtherTransport", Boolean.parseBoolean(carrier[2]));
        model.addProperty("IsInputVehicle", Boolean.parseBoolean(carrier[3]));
        JsonObject answer = result("IsSuccess", true, "");
        answer.getAsJsonObject("MyJsonModel").add("MyModel", model);
        return answer;
    }

    private String menuPage(JsonObject carrier) {
        if (carrier == null || !carriers.containsKey(carrier.get("OwnerTel").getAsString())) {
            return "<html><body><p>未登录</p></body></html>";
        }
        return "<html><body><h3>" + carrier.get("OwnerTel").getAsString() + " " + carrier.get("VehicleNumber").getAsString()
                + "</h3><ul><li onclick=\"android.returnAndroid(5,'')\">定位</li>"
                + "<li onclick=\"android.returnAndroid(6,'')\">拍照上传</li>"
                + "<li onclick=\"android.returnAndroid(7,'')\">消息</li>"
                + "<li onclick=\"android.returnAndroid(3,'')\">退出登录</li></ul></body></html>";
    }

    private static JsonObject result(String successName, boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty(successName, success);
        answer.addProperty("Message", message);
        answer.add("MyJsonModel", new JsonObject());
        return answer;
    }

    /** A package archive that names its version; it is not signed as the installed app. */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(path.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The JSON that the app encrypted into the form field RequestEncryptionJson. */
    private static JsonObject request(HttpExchange exchange) throws Exception {
        return JsonParser.parseString(decrypt(formField(exchange, "RequestEncryptionJson"))).getAsJsonObject();
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        throw new IOException("no " + name);
    }

    private static String decrypt(String text) throws Exception {
        byte[] bytes = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EncryptUtil.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(bytes, 0, 16)));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
