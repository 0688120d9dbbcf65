/*
 * Stand-in for the JPush Android SDK's operation result (the SDK is not served by any registry):
 * the device's state after a tag, alias or mobile-number call, with the caller's sequence.
 */
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class JPushMessage implements Serializable {
    private final int sequence;
    private final HashSet<String> tags;
    private final String alias;
    private final String mobileNumber;

    JPushMessage(int sequence, Set<String> tags, String alias, String mobileNumber) {
        this.sequence = sequence;
        this.tags = new HashSet<>(tags);
        this.alias = alias;
        this.mobileNumber = mobileNumber;
    }

    /** The stand-in's operations do not fail. */
    public int getErrorCode() {
        return 0;
    }

    public int getSequence() {
        return sequence;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /** The app makes no tag checks, so no result carries a checked tag. */
    public String getCheckTag() {
        return null;
    }
}
