/*
 * Forwards a device id delivered through the GetInfoListener callback to its owning BaseAppInfo
 * through setDeviceId.
 */
package com.ralravel.zalo.devicetrackingsdk;

class DeviceIdListener implements BaseAppInfo.GetInfoListener {

    final BaseAppInfo owner;

    DeviceIdListener(BaseAppInfo owner) {
        this.owner = owner;
    }

    @Override
    public void onGetDeviceIdComplete(final String deviceId) {
        this.owner.setDeviceId(deviceId);
    }
}
