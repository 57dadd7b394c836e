// Stand-in for the SpaceControl 3D-mouse driver: the error its calls throw.
package de.spacecontrol.sc.dllwrapper;

public class ScEx extends Exception {

    public ScEx( String msg ) {
        super( msg );
    }
}
