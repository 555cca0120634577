/*
 * Holds terminal and kernel configuration values as plain strings, each labelled with its EMV data
 * element where one applies. The values are exposed through public fields, accessor pairs and a
 * debugging toString. There is no validation: any string, including null, is stored as given.
 */
package mx.com.zalratec;

public class TermParams {


    /**
     * Kernel ID
     */
    public String kernelId;

    /**
     * Terminal type   (9F35)             参考E M V  	  b o o k  4
     */
    public String terminalType;

    /**
     * Terminal Floor Limit (9F1B)  	终端    Floor  	Limit   值的       设置
     */
    public String terFloorLimit;

    /**
     * Terminal Country Code(9F1A)     国家       代码
     */
    public String terCountryCode;

    /**
     * Terminal Additional Capabilities  (9F40)		  参考   E M V  	 b o o k 4
     */
    public String exTermCapab;

    /**
     * Terminal Capabilities(9F33)		参考   E M V   	b o o k 4
     */
    public String terminalCapa;

    /**
     * Enhance CL Reader Capabilities
     */
    public String enhCLReaderCapa;

    /**
     * Proprietaty Kernel Configuration
     */
    public String propKernelConfig;

    /**
     * Kernel4 Reader Capabilities
     */
    public String kernel4ReaderCapa;

    /**
     * Default DRL Floor Limit
     */
    public String defaultDRLFloorLimit;

    /**
     * Default DRL CVM Limit
     */
    public String defaultDRLCVMLimit;
    /**
     * Default DRL Transaction Limit
     */
    public String defaultDRLTransLimit;

    /**
     * The field is public, so these accessors and direct assignment are interchangeable; nothing
     * checks or normalizes the value.
     */
    public String getKernelId() {
        return kernelId;
    }

    public void setKernelId(String kernelId) {
        this.kernelId = kernelId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerFloorLimit() {
        return terFloorLimit;
    }

    public void setTerFloorLimit(String terFloorLimit) {
        this.terFloorLimit = terFloorLimit;
    }

    public String getEnhCLReaderCapa() {
        return enhCLReaderCapa;
    }

    public void setEnhCLReaderCapa(String enhCLReaderCapa) {
        this.enhCLReaderCapa = enhCLReaderCapa;
    }

    public String getExTermCapab() {
        return exTermCapab;
    }

    public void setExTermCapab(String exTermCapab) {
        this.exTermCapab = exTermCapab;
    }

    public String getKernel4ReaderCapa() {
        return kernel4ReaderCapa;
    }

    public void setKernel4ReaderCapa(String kernel4ReaderCapa) {
        this.kernel4ReaderCapa = kernel4ReaderCapa;
    }

    /**
     * Alias for getKernelId: it reads the same kernelId field, so both getters always return the
     * same value.
     */
    public String getKernelIdValue() {
        return kernelId;
    }

    /**
     * Alias for setKernelId; a value set through either setter replaces one set through the other.
     */
    public void setKernelIdValue(String kernelIdValue) {
        this.kernelId = kernelIdValue;
    }

    public String getPropKernelConfig() {
        return propKernelConfig;
    }

    public void setPropKernelConfig(String propKernelConfig) {
        this.propKernelConfig = propKernelConfig;
    }

    public String getTerCountryCode() {
        return terCountryCode;
    }

    public void setTerCountryCode(String terCountryCode) {
        this.terCountryCode = terCountryCode;
    }

    /**
     * Alias for getTerFloorLimit over the same terFloorLimit field.
     */
    public String getTerFloorLimitValue() {
        return terFloorLimit;
    }

    /**
     * Writes terFloorLimit, the same field that setTerFloorLimit writes.
     */
    public void setTerFloorLimitValue(String terFloorLimitValue) {
        this.terFloorLimit = terFloorLimitValue;
    }

    /**
     * defaultDRLFloorLimit and defaultDRLTransLimit have no accessor pair in this class; they are
     * read and written only through their public fields.
     */
    public String getDefaultDRLCVMLimit() {
        return defaultDRLCVMLimit;
    }

    public void setDefaultDRLCVMLimit(String defaultDRLCVMLimit) {
        this.defaultDRLCVMLimit = defaultDRLCVMLimit;
    }

    public String getTerminalCapa() {
        return terminalCapa;
    }

    public void setTerminalCapa(String terminalCapa) {
        this.terminalCapa = terminalCapa;
    }

    /**
     * Lists all twelve fields in declaration order, each single-quoted, under the label
     * TermParamData. A null field prints as null inside the quotes, so it looks the same as the
     * literal string "null".
     */
    @Override
    public String toString() {
        return "TermParamData{" +
                "kernelId='" + kernelId + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", terFloorLimit='" + terFloorLimit + '\'' +
                ", terCountryCode='" + terCountryCode + '\'' +
                ", exTermCapab='" + exTermCapab + '\'' +
                ", terminalCapa='" + terminalCapa + '\'' +
                ", enhCLReaderCapa='" + enhCLReaderCapa + '\'' +
                ", propKernelConfig='" + propKernelConfig + '\'' +
                ", kernel4ReaderCapa='" + kernel4ReaderCapa + '\'' +
                ", defaultDRLFloorLimit='" + defaultDRLFloorLimit + '\'' +
                ", defaultDRLCVMLimit='" + defaultDRLCVMLimit + '\'' +
                ", defaultDRLTransLimit='" + defaultDRLTransLimit + '\'' +
                '}';
    }
}
