/*
 * Small stream helpers: converting a long to bytes and reading a whole text reader into one
 * string.
 */
package app.util;

import braletro.logTool.FBDebug;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * 文件读取类
 */
public class StreamUtility {

    public static byte[] longToBytes(long x) {
        byte[] bytes=new byte[8];
        for (int i = 0; i < 8; i++) {//左边的字节存高位
            // Big-endian: i = 0 shifts by 56 to take the top byte, so 0x0102030405060708 becomes
            // bytes 1 through 8 in order.
            bytes[i] = (byte) ((x >> (64 - (i + 1) * 8)) & 0xFF);
        }
        return bytes;
    }
    // 读取流文件
    public static String readLinesJoined(BufferedReader bufferedReader,String splitString) {
         if(bufferedReader==null){
             FBDebug.logE("读取JSON错误");
             return "";
         }
        StringBuilder result = new StringBuilder();
        try {
            String line;
            while (true) {
                if ((line = bufferedReader.readLine()) == null) {
                    break;
                }
                  result.append(line);
                  // The separator follows every line, the last one included: with ";" the lines a
                  // and b give "a;b;". An empty stream gives an empty string, and after an
                  // IOException the text read so far is returned.
                  result.append(splitString);
            }
            bufferedReader.close();
        } catch (IOException ex) {
            FBDebug.logE("读取文件流异常",ex);
        } finally {
            try { bufferedReader.close(); } catch (IOException ignored) { }
        }

        return result.toString();
     }
}
