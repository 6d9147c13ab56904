// Stand-in for the vivo union SDK (sign-in and billing service), which can't be had here.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    /**
     * Receives the orders that were paid and not yet reported complete.
     */
    void process(List<OrderResultInfo> list);
}
