/*
 * Parses dotted version strings into up to four integers and compares two versions up to a chosen
 * depth.
 */
package app.util;

/**
 * 版本号比较类
 */
public class VersionNumber {

    public int major;
    public int minor;
    /**
     * -1 marks a part the string did not contain, so 1.2 sorts below 1.2.0 once patch is compared.
     */
    public  int patch=-1;
    public  int build=-1;

    public VersionNumber(String versionNumber) {
        parseVersion(versionNumber);
    }
    // 比较版本号大小  返回值<0表示otherNumber>currentNumber   ==0表示相等  >0表示otherNumber<currentNumber
    public int compareUpTo(VersionNumber otherNumber, int specifier) {
        if (otherNumber == null) {
            return 1;
        }
        if (specifier >= 0 && major != otherNumber.major) {
            return major>otherNumber.major?1:-1;
        }
        if (specifier >= 1 && minor != otherNumber.minor) {
            return minor>otherNumber.minor?1:-1;
        }
        if (specifier >= 2 && patch != otherNumber.patch) {
            return patch>otherNumber.patch?1:-1;
        }
        if (specifier >= 3 && build != otherNumber.build) {
            return build>otherNumber.build?1:-1;
        }
        return 0;
    }

    public final void parseVersion(String versionNumber) {
        // An empty string leaves the field values as they are. Parts past the fourth are ignored,
        // and a non-numeric part throws NumberFormatException out of the constructor.
        if(versionNumber.isEmpty()) return;
        this.major = 0;
        this.minor = 0;
        this.patch = -1;
        this.build = -1;
        String[] components = versionNumber.split("\\.");
        if (components.length > 0) this.major = Integer.parseInt(components[0]);
        if (components.length > 1) this.minor = Integer.parseInt(components[1]);
        if (components.length > 2) this.patch = Integer.parseInt(components[2]);
        if (components.length > 3) this.build = Integer.parseInt(components[3]);
    }
}
