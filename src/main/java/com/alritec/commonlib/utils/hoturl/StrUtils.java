/*
 * String and path helpers for the hot-update flow. Config is held in statements such as
 * window._domain_='...'; and window._version_='...'; between window.start and window.end; markers,
 * and the regex helpers extract or rewrite them. Paths are built under a webUrl directory in app
 * storage, and version directories are named by the version with its dots removed. The version
 * comparisons decide whether a package is newer than the bundled one.
 */
package com.alritec.commonlib.utils.hoturl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.PhoneUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtils {

    public static final String ASSETS_INDEX_PATH = "www/index.html";
    public static final String ORIGIN_URL = "file:///android_asset/www/index.html";

    private static final String CONFIG = "config.js";


    /**
     * Also creates missing parent directories, and returns the same path so it can wrap a path
     * inline.
     */
    protected static String mkdirPath(String filePath){
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    protected static String produceString(String... str){
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : str){
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }



    private static String getDomainCorp(String domain){
        String domainCorp = StrUtils.regex(domain, "//.*?\\..*?");
        if (domainCorp != null){
            domainCorp = domainCorp.replace("//","").split("\\.")[0];
        }
        return domainCorp;
    }

    protected static String getJsonUrl(String regexDomain) {

        int index = regexDomain.indexOf("/saas/");

        if (index > -1){
            //说明有这段字段
            String domainCorp = getDomainCorp(regexDomain);

            String need2replace = regexDomain.substring(index);

            String replace = regexDomain.replace(need2replace, "/saas/app-");

            return replace + domainCorp + "/app-config.json";
        }else {
            //没有这段子，那么直接进行处理
            int index2Repace = regexDomain.indexOf("/app/");
            String need2replace = regexDomain.substring(index2Repace);
            return regexDomain.replace(need2replace, "/app/app-config.json");

        }
    }

    /**
     * All spaces are removed before matching, so patterns contain no spaces and the returned match
     * is the space-free form; the result is the first match, or null.
     */
    protected static String regex(String text,String mode){
        Pattern compile = Pattern.compile(mode);
        Matcher matcher = compile.matcher(text.replace(" ",""));
        while (matcher.find()){
            return matcher.group(0);
        }
        return null;
    }

    protected static String replaceVersion(String assetsConfigInfo, String toWrite) {
        String regex = regex(assetsConfigInfo, "window\\._version_=.*?;");
        if(regex != null){
            assetsConfigInfo = assetsConfigInfo.replace(regex
                    ,"window._version_='"+toWrite+"\';");
        }
        return assetsConfigInfo;
    }

    /**
     * Strips the statement prefix, semicolons and both kinds of quote: window._version_ = '1.2.1';
     * gives 1.2.1. Null when the statement is absent.
     */
    protected static String regexVersion(String str){
        String regexResult = regex(str, "window\\._version_=.*?;");
        if (TextUtils.isEmpty(regexResult)){
            return null;
        }else {
            regexResult = regexResult.replace("window._version_=", "").replace(";", "").replace("\"", "").replace("\'", "");
        }
        return regexResult;
    }

    protected static String regexConfigInfo(String str){
        return regex(str,"window\\.start.*?window\\.end;");
    }

    /**
     * Unlike regexConfigInfo, this matches the original text with its spaces, so the result can be
     * passed to String.replace on that same text. Without DOTALL, a dot does not cross line
     * terminators, so the block matches only when it contains none; readContentFromFile output
     * meets this.
     */
    protected static String regexConfigInfoWithGap(String str){
        Pattern compile = Pattern.compile("window\\.start.*?window\\.end;");
        String result = null;
        Matcher matcher = compile.matcher(str);
        while (matcher.find()){
            result = matcher.group(0);
            break;
        }
        return result;
    }

    /**
     * 替换index.html中config信息
     */
    protected static String replaceVersionWIthGap(String data,String newValue){
        // Only the first version statement found is rewritten (along with any identical copies),
        // and null is returned when none exists. Afterwards each shortest run from a semicolon to
        // the next window becomes a semicolon, \n\r and window, dropping any text between them, so
        // window.start:window._version_='1.0';window._domain_='x';window.end; with 1.1 puts the
        // new version, domain and end statements on separate lines.
        Pattern compile = Pattern.compile("window\\._version_.*?;");
        Matcher matcher = compile.matcher(data);
        while (matcher.find()){
            String oldValue = matcher.group(0);
            String toReplace = "window._version_='"+newValue+"\';";
            String replaced = data.replace(oldValue,toReplace);
            Pattern compile1 = Pattern.compile(";.*?window");
            Matcher matcher1 = compile1.matcher(replaced);
            String temp = null;
            while(matcher1.find()){
                temp = ";\n\rwindow";
                replaced = matcher1.replaceAll(temp);
                break;
            }

            return replaced;
        }
        return null;
    }

    /**
     * Same stripping as regexVersion, applied to the window._domain_ statement; null when absent.
     */
    protected static String regexDomain(String data){
        String regexResult = regex(data, "window\\._domain_=.*?;");
        if (TextUtils.isEmpty(regexResult)){
            return null;
        }else {

            regexResult = regexResult.replace("window._domain_=", "").replace(";", "").replace("\"", "").replace("\'", "");
        }
        return regexResult;
    }

    protected static final String SUFFIX = ".zip";

    private static final String PATH = "webUrl";

    protected static String getHotRootPath(Context context) {
        String result = null;
        // From API 24 the directory sits in the app data directory and is created on demand; older
        // versions use the directory that PhoneUtils.mkdirParent returns.
        if(Build.VERSION.SDK_INT >= 24){
            result = mkdirPath(produceString(context.getDataDir().getAbsolutePath(),File.separator,PATH));
        }else {
            File file = PhoneUtils.mkdirParent(context, PATH);
            result = file.getAbsolutePath();
        }
        return result;
    }

    protected static String getHotConfig(Context context) {
        return produceString(getHotRootPath(context),File.separator,CONFIG);
    }

    /**
     * Dots are removed so the path matches the unzip target: version 1.2.1 gives
     * <root>/121/index.html.
     */
    protected static String getHotIndexPath(Context context,String version) {
        return produceString(getHotRootPath(context),File.separator,version.replace(".",""),File.separator,"index.html");
    }

    /**
     * Uses the version as given, without removing dots; clearBusiness passes numbers that are
     * already dotless.
     */
    protected static String getHotIndexParentPath(Context context,String version) {
        return produceString(getHotRootPath(context),File.separator,version);
    }


    protected static String getHotIndexSchemaPath(String hotIndexPath) {
        return "file://"+hotIndexPath;
    }

    protected static String getOriginConfig(Context context){
        return ORIGIN_URL;
    }

    /**
     * Version 1.2.1 gives <root>/121.zip, which download unzips into <root>/121.
     */
    protected static String getHotZipPath(Context context,String version){
        return produceString(getHotRootPath(context),File.separator,version.replace(".",""),SUFFIX);
    }

    /**
     * Turns the config block into brace-wrapped text before parsing: spaces and markers are
     * removed and semicolons become commas, so window.start:a:1;window.end; becomes {a:1,}.
     */
    protected static LocalConfigBean getLocalConfig(String configData){

        configData = configData.replace(" ","");
        configData = configData.replace("window.start:", "");
        configData = configData.replace("window.end;", "");
        configData = configData.replace(";", ",");
        StringBuffer stringBuffer = new StringBuffer().append("{").append(configData).append("}");
        return GsonInstance.getIntance().fromJson(stringBuffer.toString(), LocalConfigBean.class);
    }

    /**
     * 去掉点号后按数字比较，前者小于后者时返回true
     */
    public static boolean compareVersion(String hotVersion,String assetsVersion) {

        // Dotless comparison can disagree with segment comparison: hot 1.10 and assets 1.2.1 give
        // 110 < 121, which is true; a non-numeric part throws NumberFormatException.
        return Integer.parseInt(hotVersion.replace(".","")) < Integer.parseInt(assetsVersion.replace(".",""));
    }

    /**
     * 相同返回0，version1较高返回1，否则返回2
     */
    public static int compareVersionWithCode(String version1,String version2){
        // Equality is plain string equality, so 1.0 and 1.0.0 are not equal; they go to the
        // recursion, where the longer one counts as higher, so this returns 2.
        if (version1.equals(version2)){
            return 0;
        }
        boolean isHigherVersion = recursionCompareVersion(version1,version2);
        return isHigherVersion ? 1 : 2;
    }

    /**
     * 递归比较
     */
    public static boolean recursionCompareVersion(String version1, String version2){
        // Dots are turned into & before splitting because split takes a regex, where a bare dot
        // would match every character; the longer array is passed first, and the answer is negated
        // when the order was swapped.
        String VERSION_SPLIT = "&";
        String[] v1Nums = version1.replace(".",VERSION_SPLIT).split(VERSION_SPLIT);
        String[] v2Nums = version2.replace(".",VERSION_SPLIT).split(VERSION_SPLIT);
        if (v1Nums.length >= v2Nums.length) {
            return recursionCompare(v1Nums,v2Nums,0);
        }else {
            return !recursionCompare(v2Nums,v1Nums,0);
        }
    }

    /**
     * 逐段比较
     */
    private static boolean recursionCompare(String[] v1Nums, String[] v2Nums, int index) {
        // Reaching the end of the second array means all shared segments were equal, and the first
        // (longer or equal) array is treated as higher; each segment must be numeric, or parseInt
        // throws.
        if (v2Nums.length -1 < index){
            return true;
        }
        int v1Num = Integer.parseInt(v1Nums[index]);
        int v2Num = Integer.parseInt(v2Nums[index]);
        if (v1Num > v2Num){
            return true;
        }else if (v1Num < v2Num){
            return false;
        }else {
            return recursionCompare(v1Nums,v2Nums,++index);
        }
    }

}
