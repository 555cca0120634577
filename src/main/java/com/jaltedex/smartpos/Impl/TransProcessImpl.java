/*
 * Forwards EMV transaction control, parameter management and TLV access to a transaction service
 * over binder IPC. Because no manager or binder is kept in a field, a manager that JalteDexSdk
 * returns later is used from the next call onward without re-creating this object.
 * startTransaction and continueTransaction wrap the caller's TransProcessListener in a binder
 * stub, and getEmvCardLog does the same with EmvCardLogListener, so each service event is relayed
 * one to one with identical arguments. The parameter and TLV methods are plain request and
 * response calls. The transaction and log results arrive later through the stubs, and only the
 * start or continue request itself is checked synchronously.
 */
package com.jaltedex.smartpos.Impl;

import android.os.RemoteException;

import com.jaltedex.service.aidl.IServiceManager;
import com.jaltedex.service.aidl.transaction.IEmvCardLogListener;
import com.jaltedex.service.aidl.transaction.ITransOption;
import com.jaltedex.service.aidl.transaction.ITransProcess;
import com.jaltedex.service.aidl.transaction.ITransProcessListener;
import com.jaltedex.smartpos.JalteDexException;
import com.jaltedex.smartpos.JalteDexSdk;
import com.jaltedex.smartpos.transaction.EmvCardLogListener;
import com.jaltedex.smartpos.transaction.TransOption;
import com.jaltedex.smartpos.transaction.TransProcess;
import com.jaltedex.smartpos.transaction.TransProcessListener;

import java.util.List;

/**
 * Every method fetches a fresh manager and binder per call. Void methods throw JalteDexException
 * when the service is unavailable, returns a nonzero result or fails remotely (7102). Int methods
 * return 7102 when it is unavailable, -1 after a RemoteException, and otherwise the service's own
 * code.
 */
public class TransProcessImpl implements TransProcess {

    /**
     * Lazily created shared instance; the class has no other state, so all behaviour lives in the
     * per-call service lookups.
     */
    private static TransProcessImpl instance;

    /**
     * Synchronizes on the class only to create the instance; unlike PrinterImpl.getInstance, it
     * does not fetch or store the service manager.
     */
    public static TransProcessImpl getInstance() {
        synchronized (TransProcessImpl.class) {
            if (instance == null) {
                instance = new TransProcessImpl();
            }
        }
        return instance;
    }

    @Override
    public int addParameters(int emvType, List<String> emvConfig) {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                return 7102;
            }
            // The config list is handed to the service without inspection; its result code is
            // returned unchanged.
            return iTransProcess.addParameters(emvType, emvConfig);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Events the service sends through the new stub created here go to the listener passed to this
     * call, so callers must supply a listener again when continuing.
     */
    @Override
    public void continueTransaction(String extraData, final TransProcessListener listener) throws JalteDexException {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                throw new JalteDexException(7102);
            }
            // The stub keeps the listener and forwards every callback with identical arguments on
            // the binder thread that delivers it; nothing is queued, filtered or reordered here.
            int ret = iTransProcess.continueTransaction(extraData, new ITransProcessListener.Stub() {
                @Override
                public void onInputPin(int ret) throws RemoteException {
                    listener.onInputPin(ret);
                }

                @Override
                public void onMultiAppSelection(List<String> appNames, boolean isUserSelectionRequired) throws RemoteException {
                    listener.onMultiAppSelection(appNames, isUserSelectionRequired);
                }

                @Override
                public void onNfcCardReadingCompleted(int error) throws RemoteException {
                    listener.onNfcCardReadingCompleted(error);
                }

                @Override
                public void onObtainData(int type, byte[] data, byte[] extra) throws RemoteException {
                    listener.onObtainData(type, data, extra);
                }

                @Override
                public void onPresentCardAgain() throws RemoteException {
                    listener.onPresentCardAgain();
                }

                @Override
                public void onTransReturn(int status, int tlvLen, int timeOut) throws RemoteException {
                    listener.onTransReturn(status, tlvLen, timeOut);
                }

                @Override
                public void onWaitCard() throws RemoteException {
                    listener.onWaitCard();
                }
            });
            // Only 0 returns normally; any other code is thrown as is.
            if (ret != 0) {
                throw new JalteDexException(ret);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    @Override
    public int deleteAllParameters(int emvType) {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                return 7102;
            }
            // The service's code is returned unchanged; 7102 and -1 from this method mean the call
            // never completed.
            return iTransProcess.deleteAllParameters(emvType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int deleteParameters(int emvType, String aidOrAid) {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                return 7102;
            }
            // Both arguments are forwarded unchanged; the service decides what a missing entry
            // returns.
            return iTransProcess.deleteParameters(emvType, aidOrAid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void endTransaction() throws JalteDexException {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                throw new JalteDexException(7102);
            }
            // No listener is involved, so the return code is the whole result of ending the
            // transaction.
            int ret = iTransProcess.endTransaction();
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    /**
     * Unavailability is reported by calling onError(7102) synchronously on the caller's thread
     * instead of throwing. Later results and errors come from the service through the stub. After
     * a RemoteException, the stack trace is printed and onError(7102) is called.
     */
    @Override
    public void getEmvCardLog(int logDepth, final EmvCardLogListener emvCardLogListener) {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                emvCardLogListener.onError(7102);
                return;
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                emvCardLogListener.onError(7102);
                return;
            }


            // Both the log list and service error codes go to the same listener, so onError may
            // arrive either synchronously from the checks above or later on a binder thread.
            iTransProcess.getEmvCardLog(logDepth, new IEmvCardLogListener.Stub() {
                @Override
                public void onEmvCardLog(List<String> emvCardLogs) throws RemoteException {
                    emvCardLogListener.onEmvCardLog(emvCardLogs);
                }

                @Override
                public void onError(int errorCode) throws RemoteException {
                    emvCardLogListener.onError(errorCode);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            emvCardLogListener.onError(7102);
        }
    }

    @Override
    public int getParameters(int emvType, List<String> listAidOrCapk) {

        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                return 7102;
            }
            // The list is forwarded with the emvType; only the returned code is examined here, and
            // it is returned unchanged.
            return iTransProcess.getParameters(emvType, listAidOrCapk);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null when the manager or binder is missing but an empty string after a
     * RemoteException, so null and empty signal different failures; otherwise the service's string
     * is returned as is.
     */
    @Override
    public String getTlv(String tag) {


        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return null;
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                return null;
            }
            return iTransProcess.getTlv(tag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setInteractionPoints(byte[] data, int length) throws JalteDexException {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                throw new JalteDexException(7102);
            }
            // The length travels separately from the array and is not compared with data.length
            // here, so the two must agree for the service.
            int ret = iTransProcess.setInteractionPoints(data, length);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    @Override
    public int setParamSetIdentifier(String identifier) {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                return 7102;
            }
            // The identifier is forwarded unchanged; the service's code is returned.
            return iTransProcess.setParamSetIdentifier(identifier);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setTlv(String tlv) {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                return 7102;
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                return 7102;
            }
            // The TLV string is forwarded without parsing; the service's code is returned.
            return iTransProcess.setTlv(tlv);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * transOption is read field by field, so a null transOption throws NullPointerException after
     * the availability checks but before the transaction request is sent.
     */
    @Override
    public void startTransaction(TransOption transOption, String extraData, final TransProcessListener listener) throws JalteDexException {
        try {
            IServiceManager iServiceManager = JalteDexSdk.getServiceManager();
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            ITransProcess iTransProcess = ITransProcess.Stub.asInterface(iServiceManager.getTransProcess());
            if (iTransProcess == null) {
                throw new JalteDexException(7102);
            }
            // Copies exactly five options into the service's own option type; an option added to
            // TransOption reaches the service only if it is also copied here.
            ITransOption iTransOption = new ITransOption();
            iTransOption.setForceOnline(transOption.isForceOnline());
            iTransOption.setMaxWaitingMs(transOption.getMaxWaitingMs());
            iTransOption.setSeePhoneStartTransAgain(transOption.isSeePhoneStartTransAgain());
            iTransOption.setSkipPinVerification(transOption.isSkipPinVerification());
            iTransOption.setWaitCardBeforeTransaction(transOption.isWaitCardBeforeTransaction());
            // Relays the same seven callbacks as continueTransaction's stub; the third
            // onTransReturn argument is named resTags here and timeOut there, but its value passes
            // through unchanged either way.
            int ret = iTransProcess.startTransaction(iTransOption, extraData, new ITransProcessListener.Stub() {
                @Override
                public void onInputPin(int status) throws RemoteException {
                    listener.onInputPin(status);
                }

                @Override
                public void onMultiAppSelection(List<String> appNames, boolean isUserSelectionRequired) throws RemoteException {
                    listener.onMultiAppSelection(appNames, isUserSelectionRequired);
                }

                @Override
                public void onNfcCardReadingCompleted(int status) throws RemoteException {
                    listener.onNfcCardReadingCompleted(status);
                }

                @Override
                public void onObtainData(int tag, byte[] value, byte[] extra) throws RemoteException {
                    listener.onObtainData(tag, value, extra);
                }

                @Override
                public void onPresentCardAgain() throws RemoteException {
                    listener.onPresentCardAgain();
                }

                @Override
                public void onTransReturn(int status, int tlvLen, int resTags) throws RemoteException {
                    listener.onTransReturn(status, tlvLen, resTags);
                }

                @Override
                public void onWaitCard() throws RemoteException {
                    listener.onWaitCard();
                }
            });
            // Only a zero result returns normally; after that, the transaction's progress and
            // outcome arrive through the listener.
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }


}
