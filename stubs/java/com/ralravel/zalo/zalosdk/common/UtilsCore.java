/* Stand-in, written for the build, for UtilsCore of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.common;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Core helpers of the event upload: AES encryption of the batch with a key derived from the
 * private key, multipart upload of the encrypted file, and removing an item from a JSON array.
 */
public final class UtilsCore {
    private UtilsCore() {
    }

    /** AES/CBC/PKCS5 with the key and IV taken from the SHA-256 of the private key; null on failure. */
    public static byte[] encrypt(String privateKey, String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((privateKey == null ? "" : privateKey).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
            return cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Uploads data as the multipart field "name" (file fileName) with the extra form fields; the answer, or null. */
    public static String postFile(String url, String fileName, String name, byte[] data, Map<String, String> fields) {
        String boundary = "----zdt" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
                    out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            out.write(data == null ? new byte[0] : data);
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A copy of the array without the item at index. */
    public static JSONArray remove(int index, JSONArray array) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                out.put(array.opt(i));
            }
        }
        return out;
    }
}
