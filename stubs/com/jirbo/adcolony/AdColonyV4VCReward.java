// Stand-in for the AdColony SDK.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    private final boolean m_Success;
    private final int m_Amount;

    public AdColonyV4VCReward(boolean success, int amount) {
        m_Success = success;
        m_Amount = amount;
    }

    public boolean success() {
        return m_Success;
    }

    public int amount() {
        return m_Amount;
    }
}
