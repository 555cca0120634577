/*
 * Implements the SDK terminal-device interface by forwarding each call to the remote IDevice
 * obtained from JalteDexSdk's service manager, with the same lookup and null checks before every
 * call. Int-returning operations report 7102 when the manager or device is null, a method-specific
 * code for a null argument, and -1 if the remote call throws. Query methods instead throw
 * JalteDexException(7102) for a null manager or device. The map-returning ones copy the service's
 * Bundle into a HashMap. Firmware progress comes back through a listener stub.
 */
package com.jaltedex.smartpos.Impl;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.jaltedex.service.aidl.IServiceManager;
import com.jaltedex.service.aidl.device.IDevice;
import com.jaltedex.service.aidl.device.IUpdateFirmwareListener;
import com.jaltedex.smartpos.JalteDexException;
import com.jaltedex.smartpos.JalteDexSdk;
import com.jaltedex.smartpos.device.Device;
import com.jaltedex.smartpos.device.UpdateFirmwareListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端设备
 */
public class DeviceImpl implements Device {

    private static DeviceImpl instance = null;

    /**
     * Overwritten with the argument of every getInstance call, so it holds whichever context was
     * passed last.
     */
    private static Context context;
    /**
     * Refreshed by getInstance, but the methods below shadow it with a local and read JalteDexSdk
     * directly.
     */
    private static IServiceManager iServiceManager;


    /**
     * Stores the context and refreshes the manager on every call, even when the instance already
     * exists; the class lock keeps creation to a single instance.
     */
    public static DeviceImpl getInstance(Context context) {
        synchronized (DeviceImpl.class) {
            DeviceImpl.context = context;
            if (instance == null) {
                instance = new DeviceImpl();
            }
            iServiceManager = JalteDexSdk.getServiceManager();
            return instance;
        }
    }

    /**
     * count and interval are passed through without range checks, and the service's status is
     * returned.
     */
    @Override
    public int beep(int count, int interval) {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                return 7102;
            }

            ret = iDevice.beep(count, interval);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The four flags are passed to the service in a single call, and its status is returned.
     */
    @Override
    public int controlLed(boolean led1, boolean led2, boolean led3, boolean led4) {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                return 7102;
            }

            ret = iDevice.controlLed(led1, led2, led3, led4);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The caller's array goes straight to the remote call. Only a null array is rejected here,
     * with 7101, and only after the service lookup, so a null array with no service still returns
     * 7102.
     */
    @Override
    public int genRandom(int len, byte[] data) {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                return 7102;
            }
            if (data == null) {
                return 7101;
            }
            ret = iDevice.genRandom(len, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same pattern as genRandom: the caller supplies the voltage buffer, and a null buffer gives
     * 7101.
     */
    @Override
    public int getBatteryVoltage(byte[] voltage) {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                return 7102;
            }
            if (voltage == null) {
                return 7101;
            }
            ret = iDevice.getBatteryVoltage(voltage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * Unavailability is thrown as JalteDexException(7102). If the remote call throws, null is
     * returned.
     */
    @Override
    public String getDateTime() throws JalteDexException {
        String dateTime = null;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                throw new JalteDexException(7102);
            }
            dateTime = iDevice.getDateTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * As with getDateTime, a RemoteException leaves sn null, while a null manager or device is
     * thrown as JalteDexException(7102).
     */
    @Override
    public String getDeviceSn() throws JalteDexException {
        String sn = null;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                throw new JalteDexException(7102);
            }
            sn = iDevice.getDeviceSn();

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return sn;
    }

    /**
     * There are three outcomes: null when the service returns no Bundle, an empty map when the
     * remote call throws, and otherwise a map with every key copied. Values are cast to String, so
     * a Bundle entry of another type raises ClassCastException.
     */
    @Override
    public Map<String, String> getKernelVersion() throws JalteDexException {
        Map<String, String> info = new HashMap<>();
        Bundle versionInfo;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                throw new JalteDexException(7102);
            }
            versionInfo = iDevice.getKernelVersion();
            if (versionInfo == null) {
                return null;
            }
            for (String key : versionInfo.keySet()) {
                info.put(key, (String) versionInfo.get(key));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Entries are copied with getInt, which returns 0 for a key whose value is not an int, so such
     * entries show up as 0 instead of failing. The local named versionInfo holds the tamper Bundle
     * here.
     */
    @Override
    public Map<String, Integer> getTamperStatus() throws JalteDexException {
        Map<String, Integer> info = new HashMap<>();
        Bundle versionInfo;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                throw new JalteDexException(7102);
            }
            versionInfo = iDevice.getTamperStatus();
            if (versionInfo == null) {
                return null;
            }
            for (String key : versionInfo.keySet()) {
                info.put(key, versionInfo.getInt(key));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public Map<String, String> getVersionInfo() throws JalteDexException {
        Map<String, String> info = new HashMap<>();
        Bundle versionInfo;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                throw new JalteDexException(7102);
            }
            versionInfo = iDevice.getVersionInfo();
            if (versionInfo == null) {
                return null;
            }
            // An sdk_p entry is added to the service's Bundle before copying. Whenever the service
            // returns a Bundle, the map carries this SDK's own string under that key, replacing
            // any sdk_p value the service sent.
            versionInfo.putString("sdk_p", "WiseSdk_P_1.18_00a_23071301");
            for (String key : versionInfo.keySet()) {
                info.put(key, (String) versionInfo.get(key));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * A null dateTime returns 7031, a different code from the 7101 other methods use for null
     * arguments; the string's format is not checked here.
     */
    @Override
    public int setDateTime(String dateTime) {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                return 7102;
            }
            if (dateTime == null) {
                return 7031;
            }
            ret = iDevice.setDateTime(dateTime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The service's status is returned directly, while progress percentages reach
     * updateFirmwareListener through the stub on a binder thread; filePath and reserve are passed
     * through unchanged.
     */
    @Override
    public int updateFirmware(byte[] filePath, int reserve, UpdateFirmwareListener updateFirmwareListener) {
        int ret = -1;
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            IDevice iDevice = IDevice.Stub.asInterface(iServiceManager.getDevice());
            if (iDevice == null) {
                return 7102;
            }

            ret = iDevice.updateFirmware(filePath, reserve, new IUpdateFirmwareListener.Stub() {
                @Override
                public void callBack(int percent) throws RemoteException {
                    updateFirmwareListener.callBack(percent);
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
