// Stand-in: parcelable of the P5 terminal's device service (class in stubs/).
package com.jaltedex.service.aidl.keymanager;

parcelable ICipherKeyInfo;
