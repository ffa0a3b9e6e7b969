/*
 * Helpers for building and decoding HTTP requests. genTypedOutput picks a request body: multipart
 * when files are given, otherwise form-encoded or JSON built from a JSON string, an object or a
 * field map. toResourceException and readFromInputStream turn a failed call into a
 * ResourceException that carries the parsed error details. The class also builds the
 * Accept-Language and User-Agent header values and a cookie string. Two static fields are shared
 * across calls: appLanguage, which setAppLanguage writes and getAppMafAcceptLanguage reads, and
 * mimeTypes, a lookup table filled on first use.
 */
package com.nd.smartcan.core.restful;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.smartcan.network.exception.NoConnectionException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.exception.TimeoutException;
import com.nd.android.smartcan.network.mime.TypedFile;
import com.nd.android.smartcan.network.mime.TypedFormUrlEncoded;
import com.nd.android.smartcan.network.mime.TypedJson;
import com.nd.android.smartcan.network.mime.TypedMultipart;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.android.smartcan.network.mime.TypedString;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link ClientResource}中所需要的工具类
 */

public final class ClientResourceUtils {

    /** 应用系统用语言环境 */
    private static String appLanguage;

    /** 文件MIME类型MAP */
    private static Map<String, String> mimeTypes;

    /**
     * 屏蔽默认构造方法
     */
    private ClientResourceUtils() {

    }

    /**
     * 生成填写请求参数
     * 
     * @param paramsType 参数类型
     * @param jsonParam json字符串参数
     * @param xmlParam xml或object参数
     * @param formFields 实体
     * @param files 文件
     * @return 填写的请求参数
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static TypedOutput genTypedOutput(final ParamsType paramsType, final String jsonParam, final Object xmlParam,
            final Map<String, String> formFields, final Map<String, File> files) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, ResourceException {
        // Stays null when no files are given and paramsType is neither FORM nor JSON, so callers
        // can receive a null body.
        TypedOutput typedRet = null;
        if (files != null) {
            // 文件存在则创建MultiPart
            TypedMultipart multiPart = new TypedMultipart();
            // Each file becomes a part named by its map key, with a MIME type guessed from its
            // extension. An empty files map still yields a multipart body, just with no file
            // parts.
            for (String key : files.keySet()) {
                File file = files.get(key);
                String mimeType = mimeTypeForFileName(file.getName());
                multiPart.addPart(key, new TypedFile(mimeType, file));
            }
            // With files present, paramsType and any JSON or object parameters are ignored. Only
            // formFields go alongside the files, each as a plain string part.
            if (formFields != null) {
                // 添加对应的form字段
                for (String field : formFields.keySet()) {
                    multiPart.addPart(field, new TypedString(formFields.get(field)));
                }
            }
            typedRet = multiPart;

        } else {//文件不存在
            // Without files, paramsType decides the body format, and each builder below decides
            // which of the three parameter sources to use.
            switch (paramsType) {
            case FORM:// Form标准格式
                typedRet = getFormTypedOutput(jsonParam, xmlParam, formFields);
                break;
            case JSON:// JSON格式
                typedRet = getJsonTypedOutput(jsonParam, xmlParam, formFields);
                break;
            default:
            }

        }
        return typedRet;
    }

    /**
     * 获得应用总的语言
     * 如果没法设置 则从getMafAcceptLanguage()方法获得
     * 
     * @return 语言字符串
     */
    public static String getAppMafAcceptLanguage() {
        String language;
        // A value made only of whitespace counts as unset, so setAppLanguage("  ") falls back to
        // the device locale just as null does.
        if (appLanguage != null && appLanguage.trim().length() != 0) {
            language = appLanguage;
        } else {
            language = getMafAcceptLanguage();
        }
        return language;
    }

    /**
     * 获得Form表单形式 typedOutPut对象
     * 
     * @param jsonParams json参数
     * @param xmlParams xml参数
     * @param formFields 表单字段
     * @return Form表单形式 typedOutPut对象
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static TypedOutput getFormTypedOutput(final String jsonParams, final Object xmlParams,
            final Map<String, String> formFields) throws NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {
        TypedOutput typedRet;
        TypedFormUrlEncoded form = new TypedFormUrlEncoded();

        // Sources are tried in a fixed order and only the first non-null one is used: JSON string,
        // then object, then formFields. Passing several never merges them, and passing none leaves
        // the form empty.
        if (jsonParams != null) {
            // 将jsonParams 转化为 Map
            boolean isTurnError = false;
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // 将json 生成对象
                Map<String, Object> jsonParamsMap = objectMapper.readValue(jsonParams, Map.class);

                // 将map转为通用的key-value表单
                Set<String> keys = jsonParamsMap.keySet();
                for (String key : keys) {
                    Object value = jsonParamsMap.get(key);
                    // Values are turned into text with String.valueOf, so {"a":1,"b":true} gives
                    // a="1" and b="true". A nested object becomes its Map toString form, and a
                    // JSON null stays a null parameter.
                    form.addParam(key, value == null ? null : String.valueOf(value));
                }
            } catch (IOException e) {
                LogHandler.w("ClientResourceUtils", "TypedOutput genTypedOutput() IOException " + e.getMessage());
                isTurnError = true;
            }
            // The parse failure is logged in the catch and then raised as an unchecked
            // IllegalArgumentException, which is not among the declared exceptions.
            if (isTurnError) {
                throw new IllegalArgumentException("mParamsString 格式不正确");
            }
        } else if (xmlParams != null) {
            // 将对象转化为 Map
            Map<String, ?> paramsMap = turnObjToMap(xmlParams);

            // 将map转为通用的key-value表单
            Set<String> keys = paramsMap.keySet();
            // Values are converted to text the same way as in the JSON branch, whatever types the
            // object-to-map conversion produced.
            for (String key : keys) {
                Object value = paramsMap.get(key);
                form.addParam(key, value == null ? null : String.valueOf(value));
            }
        } else if (formFields != null) {
            // 添加表单中的字段
            for (String field : formFields.keySet()) {
                // Form fields are copied as given, with no conversion.
                form.addParam(field, formFields.get(field));
            }
        }
        typedRet = form;
        return typedRet;
    }

    /**
     * 获得JSON表单形式 typedOutPut对象
     * 
     * @param jsonParams json参数
     * @param xmlParams xml或object参数
     * @param formFields 表单字段
     * @return JSON表单形式 typedOutPut对象
     * @throws ResourceException
     */
    public static TypedOutput getJsonTypedOutput(final String jsonParams, final Object xmlParams,
            final Map<String, String> formFields) throws ResourceException {
        // Starts empty, so when all three sources are null the body is the empty string rather
        // than an error.
        String input = "";
        // 判断是哪类参数
        if (jsonParams == null) {
            // The JSON string wins when present. Otherwise the object is serialized through
            // JsonConverter, and only after that is the field map serialized through org.json.
            if (xmlParams != null) {
                input = turnObjectToJsonParams(xmlParams);
            } else if (formFields != null) {
                input = turnMapToJsonParams(formFields);
            }
        } else {
            input = jsonParams;
        }
        // 填写请求参数
        return new TypedJson(input);
    }

    /**
     * 获得应用总的语言
     * 
     * @return 语言字符串
     */
    @Deprecated
    public static String getMafAcceptLanguage() {
        // Only the language part of the default locale is used, so zh_TW and zh_CN devices map to
        // the same value.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return getMafAcceptLanguage(language);
    }

    /**
     * 获得应用总的语言
     * 
     * @param language 语言字符串
     * @return 被格式化后语言字符串
     */
    @Deprecated
    public static String getMafAcceptLanguage(String language) {
        String retLanguage = null;
        // Traced: "zh" gives "zh-CN", "in" gives "id", "th" passes through, and anything else,
        // including null, gives "en".
        if ("zh".equals(language)) {
            retLanguage = "zh-CN";
        } else if ("in".equals(language)) {
            retLanguage = "id";
        } else if ("th".equals(language)) {
            retLanguage = "th";
        } else {
            retLanguage = "en";
        }
        return retLanguage;
    }

    /**
     * 获得User-Agent值如下: Android/7.1.0 123456 (XXX;18)
     * 
     * @param context Android上下文
     * @return User-Agent值
     */
    public static String getMafUserAgent(final Context context) {
        // On any failure the method still returns a value: whatever name held when the exception
        // hit. That may be empty or just the encoded app label.
        String name = "";
        try {
            // The label resource id is resolved to text, then Uri.encode percent-escapes it so
            // spaces or non-ASCII characters do not break the header; "My App" becomes "My%20App".
            name = context.getString(context.getApplicationInfo().labelRes);
            name = Uri.encode(name);
            String model;
            model = Build.MODEL;
            model = Uri.encode(model);
            int level = android.os.Build.VERSION.SDK_INT;
            int versionCode = Tools.getVersionCode(context);
            String versionName = Tools.getVersionName(context);
            // Example: label "Demo", versionName "1.2", versionCode 5, model "Pixel" and SDK 30
            // give "Demo/1.2 5 (Pixel;30)". Locale.ENGLISH keeps the %d numbers in ASCII digits
            // whatever the device locale.
            versionName = Uri.encode(versionName);
            // 使用英文Locale格式化
            name = String.format(Locale.ENGLISH, "%s/%s %d (%s;%d)", name, versionName, // name/appver
                    versionCode, model, level);// AppVesionCode (model;level)
        } catch (Exception e) {
            Logger.e("ClientResourceUtils", "getMafUserAgent:" + e.getMessage());
        }

        return name;
    }


    /**
     * 判断字符串是否为空(null或者长度为0)
     * 
     * @param string 用于判断的字符串
     * @return 如果字符串为空则返回true ,否则返回false
     */
    public static boolean isEmptyString(String string) {
        // Whitespace is not treated as empty here, unlike the check in getAppMafAcceptLanguage, so
        // " " returns false.
        return (string == null) || (string.length() == 0);
    }

    /**
     * 得到文件的MIME类型
     * 
     * @param fileName 文件名称
     * @return 文件的MIME类型
     */
    public static String mimeTypeForFileName(final String fileName) {
        String ret;
        if (isEmptyString(fileName)) {
            ret = "application/octet-stream";// 媒体类型（它有一些子类型）
        } else {
            // The extension is whatever follows the last dot, so "a.tar.gz" looks up "gz" and
            // "photo." looks up the empty string, which falls back to application/octet-stream.
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex == -1) {
                ret = "application/octet-stream";
            } else {
                // The table is built on the first call whose name has an extension and is then
                // kept in the static field. The size check stops it from being refilled.
                if (mimeTypes == null) {
                    mimeTypes = new HashMap<String, String>();
                }
                if (mimeTypes.size() == 0) {
                    mimeTypes.put("png", "image/png");
                    mimeTypes.put("jpg", "image/jpeg");
                    mimeTypes.put("jpeg", "image/jpeg");
                    mimeTypes.put("bmp", "image/bmp");
                    mimeTypes.put("gif", "image/gif");
                    mimeTypes.put("ico", "image/ico");
                    mimeTypes.put("tif", "image/tiff");
                    mimeTypes.put("tiff", "image/tiff");
                    mimeTypes.put("cur", "image/ico");

                    mimeTypes.put("txt", "text/plain");

                    mimeTypes.put("html", "text/html");
                    mimeTypes.put("htm", "text/html");

                    mimeTypes.put("doc", "application/msword");
                    mimeTypes.put("docx", "application/msword");

                    mimeTypes.put("pdf", "application/pdf");

                }
                // Lookup is case-sensitive: "IMG.PNG" yields the key "PNG", which is absent, so
                // the result is application/octet-stream.
                String tempMimeType = mimeTypes.get(fileName.substring(dotIndex + 1));
                ret = tempMimeType == null ? "application/octet-stream" : tempMimeType;
            }

        }
        return ret;
    }

    /**
     * 把响应内容转化为String
     * 
     * @param resp Http响应
     * @return 转后成的字符串
     */
    public static String readFromInputStream(final HttpResponse resp) {
        InputStream is = null;
        // Failing to obtain the content stream returns null. A failure while reading instead
        // returns whatever was read so far.
        try {
            is = resp.getEntity().getContent();
        } catch (IOException e1) {
            LogHandler.w("ClientResourceUtils", "String readFromInputStream(HttpResponse resp) IOException 读取内容"
                    + e1.getMessage());
            return null;
        }
        StringBuilder retSb = new StringBuilder();

        try {
            // No charset is passed to InputStreamReader, so the platform default charset decodes
            // the body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));// 创建一个字符输入流

            String line = null;
            try {
                line = reader.readLine();
                // 读取一行数据
                while (line != null) {
                    // readLine drops line terminators and nothing re-adds them, so a body "a\nb"
                    // comes back as "ab". Each line is also written to the debug log.
                    LogHandler.d("ClientResourceUtils", "line is == " + line);
                    retSb.append(line);
                    line = reader.readLine();
                }
            } catch (IOException e) {
                LogHandler.w("ClientResourceUtils", "String readFromInputStream(HttpResponse resp) IOException"
                        + e.getMessage());
            }
        } finally {
            // Only the raw stream is closed here. A close failure is logged and does not change
            // the result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogHandler.d("ClientResourceUtils", "String readFromInputStream(HttpResponse resp) close IOException 不影响功能"
                            + e.getMessage());
                }
            }
        }

        return retSb.toString();
    }

    /**
     * 设置应用系统用语言环境
     * 
     * @param appLanguage 应用系统用语言环境
     */
    public static void setAppLanguage(final String appLanguage) {
        ClientResourceUtils.appLanguage = appLanguage;
    }

    /**
     * 将Http服务端返回的字符串返回的对象
     * 
     * @param httpResultStr 服务端返回json 字符串
     * @param converter 转化类
     * @param <T> 泛型,代表想要转化的类型
     * @return 将HTTP服务端返回的json转化后的对象
     * @throws ResourceException 转化结果为null 抛出的异常
     */
    public static <T> T stringToObj(final String httpResultStr, final IJsonConverter converter)
            throws ResourceException {
        T obj = null;
        // A null text or a null converter skips conversion and returns null.
        if (httpResultStr != null && converter != null) {
            // The cast is unchecked, so a result that does not match T surfaces as a
            // ClassCastException at the caller's assignment.
            obj = (T) converter.toObject(httpResultStr);

            // A null result from non-empty text means conversion failed, so it is reported with
            // the text in the status description. An empty string with a null result returns null
            // without error.
            if (!"".equals(httpResultStr) && (obj == null)) {
                ResourceException re = ResourceException.create(httpResultStr, null);
                throw re;
            }
        }
        return obj;
    }

    /**
     * 将Http服务端返回的字符串返回的对象
     * 
     * @param httpResultStr 服务端返回json 字符串
     * @param clsRef 想要转化成对象的类型的class反射
     * @param <T> 泛型,代表想要转化的类型
     * @return 将HTTP服务端返回的json转化后的对象
     * @throws ResourceException 转化结果为null 抛出的异常
     */
    public static <T> T stringToObj(final String httpResultStr, final Class<T> clsRef) throws ResourceException {
        T obj = null;
        if (httpResultStr != null && clsRef != null) {
            // Unlike the converter overload, JsonConverter throws on blank text or parse errors.
            // So a null text or class returns null, but "" raises a ResourceException.
            obj = (new JsonConverter()).toObject(httpResultStr, clsRef);
        }
        return obj;
    }

    /**
     * 转换为ResourcException
     * 
     * @param e 需要转换的PerformException
     * @return ResourcException
     */
    public static ResourceException toResourceException(final PerformException e) {
        HttpResponse response = e.getResponse();
        Status status;
        ExtraErrorInfo errorInfo = null;
        // A null response means no HTTP reply arrived, so the status comes from the exception
        // type: timeout, no connection, or unknown.
        if (response == null) {// 如果resp为空,说明客户端连接失败
            if (e instanceof TimeoutException) {
                status = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT;
            } else if (e instanceof NoConnectionException) {
                status = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED;
            } else {
                status = Status.CONNECTOR_ERROR_UNKNOWN;
            }

            LogHandler.d("ClientResourceUtils", "状态码为：" + status.getCode());
        } else {
            // When a reply exists, its HTTP status code is wrapped as is, for example 404 or 500.
            status = new Status(response.getStatusLine().getStatusCode());
            LogHandler.d("ClientResourceUtils", "Http状态码为：" + status.getCode());
        }

        // 解析响应内容中的json
        errorInfo = (Status.isClientError(status.getCode()) || Status.isServerError(status.getCode())) && response != null
                && response.getEntity() != null ? ExtraErrorInfo.toObject(readFromInputStream(response)) : null;

        // The body is parsed into errorInfo only for client or server error codes that have an
        // entity; otherwise errorInfo stays null. Attaching it makes getMessage prefer the
        // server's message over the status description.
        ResourceException re = new ResourceException(status);
        re.setExtraErrorInfo(errorInfo);

        // The PerformException is kept as the cause so its type and stack trace remain reachable.
        re.initCause(e);

        return re;
    }

    /**
     * 把cookieList转为cookie字符串
     * 
     * @param cookieList 需要转换的cookieList
     * @return Cookie字符串
     */
    public static String turnCookieListToString(final List<NameValuePair> cookieList) {
        String retString = null;
        // A null or empty list returns null rather than an empty string.
        if (cookieList != null && cookieList.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (NameValuePair pair : cookieList) {
                sb.append(pair.getName());
                sb.append("=");
                sb.append(pair.getValue());
                sb.append(";");
            }
            // Removes the separator after the last pair: [a=1, b=2] builds "a=1;b=2;" and returns
            // "a=1;b=2".
            if (sb.charAt(sb.length() - 1) == ';') {
                sb.deleteCharAt(sb.length() - 1);
            }

            retString = sb.toString();
        }
        return retString;
    }
    


    
    
    /**
     * 将一个json字符串转化为Map
     * 
     * @param jsonString json字符串
     * @return Map<String,Object>, 解析失败时为null
     */
    public static Map<String, Object> turnJsonStringToMap(final String jsonString) {
        // Returns null both for null input and for text org.json cannot parse, so callers cannot
        // tell the two apart.
        Map<String, Object> retMap = null;
        if (jsonString != null) {
            Map<String, Object> tempMap = new HashMap<String, Object>();

            try {
                JSONObject json = new JSONObject(jsonString);

                Iterator<?> it = json.keys();

                while (it.hasNext()) {

                    String key = it.next().toString();
                    // Values are stored as org.json returns them: nested objects and arrays stay
                    // JSONObject or JSONArray, and a JSON null is JSONObject.NULL rather than Java
                    // null.
                    Object value = json.get(key);

                    tempMap.put(key, value);

                }
                retMap = tempMap;

            } catch (JSONException e) {
                Logger.w("ClientResourceUtils", e.getMessage());
            }

        }
        return retMap;
    }

    /**
     * 将表单类型转为JSON格式变量
     * 
     * @param paramsMap 请求参数
     * @return JSON格式的请求参数
     */
    public static String turnMapToJsonParams(Map<String, String> paramsMap) {
        JSONObject json = new JSONObject(paramsMap);
        return json.toString();
    }

    /**
     * 将 Object 转化为Map
     * 
     * @param object 转化的对象
     * @return 转化后的Map
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static Map<String, String> turnObjToMap(final Object object) throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        // A null object yields a new empty map rather than null.
        if (object == null) {
            return new HashMap<String, String>();
        }
        ObjectMapper objectMapper = new ObjectMapper();

        // Jackson maps the object's properties into a Map, and the values keep the types Jackson
        // gives them despite the String value type in the signature.
        return objectMapper.convertValue(object, Map.class);
    }

    /**
     * 将对象转化为JSON格式的请求参数
     * 
     * @param object 想要转化的对象
     * @return JSON格式的请求参数
     */
    public static String turnObjectToJsonParams(final Object object) throws ResourceException {
        // String objects pass through unchanged, and null raises a ResourceException, as
        // JsonConverter.toString does.
        JsonConverter jsonConverter = new JsonConverter();
        return jsonConverter.toString(object);
    }
    
}
