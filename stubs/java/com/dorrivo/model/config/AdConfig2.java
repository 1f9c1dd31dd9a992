/* Stand-in, written for the build, for AdConfig2 of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.model.config;

import com.dorrivo.template.AdTemplate;

/**
 * How native partner ads of one banner size are drawn: the html template (AdTemplate) the
 * texts and images are put in. The static fields are SDK-wide settings: test mode, logging and
 * the texts of the roll views.
 */
public class AdConfig2 {
    public static boolean isTestDevice = false;
    public static boolean isVerbose = false;
    public static String skipAdMessage = "Bỏ qua quảng cáo";
    public static String musicResumeMessage = "Nhạc sẽ tiếp tục sau quảng cáo";

    /** Banner size ("medium", "fullpage", ...) and partner the config is for. */
    public String size;
    public String partner;
    public AdTemplate template;
}
