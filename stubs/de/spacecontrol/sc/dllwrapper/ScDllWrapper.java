// Stand-in for the SpaceControl 3D-mouse driver: the device is a text file
// named by the system property "sc.device". Each line is one sample, either
// six integers "x y z a b c" (a motion) or "event N" (a device event).
package de.spacecontrol.sc.dllwrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ScDllWrapper {

    private static RandomAccessFile mDevice;

    public static void scConnect2( boolean flag, String appName ) throws ScEx {

        String  path = System.getProperty( "sc.device" );

        if( path == null || path.isEmpty() )
            throw new ScEx( "scConnect2: no device, system property sc.device is not set" );

        try {
            mDevice = new RandomAccessFile( path, "r" );
        }
        catch( FileNotFoundException ex ) {
            throw new ScEx( "scConnect2: cannot open device '" + path + "': " + ex.getMessage() );
        }
    }

    public static void scFetchStdData( int devIdx, ScStdData stdData ) throws ScEx {

        if( mDevice == null )
            throw new ScEx( "scFetchStdData: not connected" );

        String      line    = readLine();
        String[]    words   = line.trim().split( "\\s+" );
        int[]       axes    = new int[ 6 ];

        try {
            if( words.length == 2 && words[ 0 ].equals( "event" ) ) {
                stdData.mEvent = Integer.parseInt( words[ 1 ] );
                return;
            }
            if( words.length == 6 ) {
                for( int i = 0; i < 6; i++ )
                    axes[ i ] = Integer.parseInt( words[ i ] );

                stdData.mX      = axes[ 0 ];
                stdData.mY      = axes[ 1 ];
                stdData.mZ      = axes[ 2 ];
                stdData.mA      = axes[ 3 ];
                stdData.mB      = axes[ 4 ];
                stdData.mC      = axes[ 5 ];
                stdData.mEvent  = -1;
                return;
            }
        }
        catch( NumberFormatException ex ) {
        }
        throw new ScEx( "scFetchStdData: bad sample '" + line + "'" );
    }

    // reads the next line, waiting as a device at rest does until one is appended
    private static String readLine() throws ScEx {

        StringBuilder   line = new StringBuilder();

        try {
            for( int c; ( c = mDevice.read() ) != '\n'; ) {
                if( c < 0 )
                    Thread.sleep( 10 );
                else
                    line.append( (char)c );
            }
        }
        catch( IOException | InterruptedException ex ) {
            throw new ScEx( "scFetchStdData: " + ex );
        }
        return line.toString();
    }
}
