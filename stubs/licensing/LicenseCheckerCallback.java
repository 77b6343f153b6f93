// Stand-in for the licence library's LicenseCheckerCallback: the answers a licence check gives.
package licensing;

public interface LicenseCheckerCallback {
    void allow(int policyReason);

    void dontAllow(int policyReason);

    void applicationError(int errorCode);
}
