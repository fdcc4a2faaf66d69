/* Stand-in for the remote-control service's interface that EZLinkService binds: the calls it makes. */
package com.elead.ezlink.rcc.service;

import com.elead.ezlink.rcc.service.IIMECallback;

interface IIMEService {
    void registerCallback(IIMECallback callback);
    void addIMEVideoEncodeQ(in byte[] frame);
}
