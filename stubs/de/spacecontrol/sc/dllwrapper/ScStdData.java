// Stand-in for the SpaceControl 3D-mouse driver: one sample of the device.
package de.spacecontrol.sc.dllwrapper;

public class ScStdData {

    // the six axes
    public int  mX;
    public int  mY;
    public int  mZ;
    public int  mA;
    public int  mB;
    public int  mC;

    // a device event, or -1 when the sample is a motion
    public int  mEvent = -1;
}
