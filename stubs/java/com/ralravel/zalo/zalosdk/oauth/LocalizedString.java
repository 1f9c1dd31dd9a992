/* Stand-in, written for the build, for LocalizedString of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.oauth;

/**
 * Texts of the sign-in prompts (Vietnamese by default); an app may set its own.
 */
public class LocalizedString {
    private String updateZaloMessage = "Vui lòng cập nhật Zalo để đăng nhập.";
    private String installZaloMessage = "Vui lòng cài Zalo để đăng nhập.";
    private String updateButtonText = "Cập nhật";
    private String installButtonText = "Cài đặt";
    private String cancelButtonText = "Bỏ qua";

    public String getUpdateZaloMessage() {
        return updateZaloMessage;
    }

    public void setUpdateZaloMessage(String text) {
        updateZaloMessage = text;
    }

    public String getInstallZaloMessage() {
        return installZaloMessage;
    }

    public void setInstallZaloMessage(String text) {
        installZaloMessage = text;
    }

    public String getUpdateButtonText() {
        return updateButtonText;
    }

    public void setUpdateButtonText(String text) {
        updateButtonText = text;
    }

    public String getInstallButtonText() {
        return installButtonText;
    }

    public void setInstallButtonText(String text) {
        installButtonText = text;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonText(String text) {
        cancelButtonText = text;
    }
}
