// Stand-in for the licence library's AESObfuscator; the refusing checker stand-in stores nothing.
package licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
