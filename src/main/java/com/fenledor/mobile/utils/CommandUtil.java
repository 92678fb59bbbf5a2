/*
 * Reads device information in two ways: system properties fetched by reflection, and the standard
 * output of a command run in a fresh "sh" process. Both paths return null when anything fails.
 * getSingleInstance uses a holder class, so the single instance is created only when the holder is
 * first loaded.
 */
package com.fenledor.mobile.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 *
 * 执行shell命令
 *
 */

public class CommandUtil {

    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    private CommandUtil() { }

    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 通过反射读取系统属性，失败时返回null
    public String getProperty(String key) {
        String value = null;
        try{
            // The call is static, so invoke takes a null receiver. Any Throwable, such as a
            // missing class or method, leaves value null.
            value = (String)Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class)
                    .invoke(null, key);
        }catch (Throwable e) {

        }
        return value;
    }

    // 有的手机可以执行系统的shell命令，去获取一些信息
    public String exec(String command) {
        Process process = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            // The command is written to the shell's stdin followed by a newline. Closing stdin
            // gives the shell end of input, so it exits after running the command. Only stdout is
            // collected; stderr is not read.
            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            out.close();
            // 先读完输出（输出多时进程会等管道被读），再阻塞直到进程结束
            String result = getStrFromBufferInputSteam(in);
            process.waitFor();
            return result;
        }catch (Exception e) {

        }finally {
            // Runs on success and failure. destroy ends the shell if an exception left it running.
            if (out != null) {
                try {
                    out.close();
                }catch(IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (process != null) {
                process.destroy();
            }
        }
        // Reached only when an exception was swallowed above.
        return null;
    }

    private static String getStrFromBufferInputSteam(BufferedInputStream in) {
        if (in == null) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        try {
            while(true) {
                // Reads chunks of up to 512 bytes, each decoded with the default charset, until
                // read returns -1. On a read error the text gathered so far is returned.
                int read = in.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0 , read));
                }
                if (read < 0) {
                    break;
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
