/*
 * Three kinds of dex file: programed, physical button and reboot.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.model

enum class MITDexFileType (){
    PROGRAMED(),
    PHYSICAL_BUTTON(),
    REBOOT();
}
