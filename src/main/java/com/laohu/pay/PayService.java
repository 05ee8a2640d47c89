package com.laohu.pay;

import com.melmemex.sdk_oversea.pay.google.PayConfig;

/**
 * A payment back end, set up with the game's pay settings.
 */
public interface PayService {
    void init(PayConfig config);
}
