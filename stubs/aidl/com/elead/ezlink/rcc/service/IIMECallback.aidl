/* Stand-in for the callback the remote-control service calls back into EZLinkService. */
package com.elead.ezlink.rcc.service;

interface IIMECallback {
    void onTouchEvent(int active, float x, float y, int press);
    void onImageSizeChange(int width, int height);
    void reDraw();
}
