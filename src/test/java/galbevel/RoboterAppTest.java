/*
 * End-to-end tests for the robot demo. Each test calls start, which points the sc.device property
 * at a fresh temporary file (or clears it), runs main and waits for the window. Keys go to the
 * graphic panel on the event thread. Device samples are appended to the file as lines, and the
 * reading thread applies them on its own schedule, so device tests poll with awaitPose. Joint
 * values are read by reflection along base, upper arm, fore arm, wrist and hand. tearDown stops
 * the reading thread and disposes the window so the next test can connect again.
 */
package galbevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

import com.sun.j3d.utils.universe.ViewingPlatform;

// Starts the program as main does, with the stand-in 3D mouse fed through its file.
public class RoboterAppTest {

    /**
     * Hand span limits, written as float literals widened to double; the span tests compare
     * against these values within 1e-9.
     */
    private static final double THUMB = 0.025f;
    private static final double WIDTH = 0.25f;

    private Path        mDevice;
    private RoboterApp  mApp;

    @After
    public void tearDown() throws Exception {
        // end the reading thread before the next test connects the device again
        ReadingThread thread = (ReadingThread)field( mApp, "mReadingThread" );
        thread.stopReadingThread();
        // The fetch may be blocked waiting for a line, so a zero motion wakes it to see the stop
        // request.
        if( thread.isAlive() )
            send( "0 0 0 0 0 0" );
        // Bounded so a reading thread that never wakes cannot hang the whole suite.
        thread.join( 5000 );
        EventQueue.invokeAndWait( mApp::dispose );
    }

    @Test
    public void startShowsSceneInStartPose() throws Exception {
        start( true );

        assertEquals( "SC Roboter Demo", mApp.getTitle() );
        assertEquals( 3, mApp.getIconImages().size() );
        assertTrue( ((Base)field( mApp, "mBase" )).getBrGrp().isLive() );
        // Start pose: base 0, upper arm π/2, fore arm π, wrist π/2, hand angle 0, span closed at
        // THUMB.
        assertArrayEquals( new double[] { 0, Math.PI / 2, Math.PI, Math.PI / 2, 0, THUMB }, pose(), 1e-9 );
    }

    @Test
    public void keysMoveEachJointBothWays() throws Exception {
        start( true );
        String  incKeys = "123456";
        String  decKeys = "!\"\u00a7$%&";

        for( int i = 0; i < 6; i++ ) {
            double[] before = pose();
            double[] moved  = before.clone();
            // One key press moves a joint by 0.02 and the span by 0.01; for example '6' from 0.025
            // gives 0.035.
            moved[ i ] += i == 5 ? 0.01 : 0.02;

            press( incKeys.charAt( i ) );
            assertArrayEquals( "key " + incKeys.charAt( i ), moved, pose(), 1e-9 );
            // The character at the same index must undo the step exactly, restoring the earlier
            // pose within 1e-9.
            press( decKeys.charAt( i ) );
            assertArrayEquals( "key " + decKeys.charAt( i ), before, pose(), 1e-9 );
        }
    }

    @Test
    public void deviceMotionMovesJointsPerAxisMap() throws Exception {
        start( true );
        double[] expected = pose();

        // Each axis is divided by 2000, so B=50 turns the base by 0.025 and C=60 turns the wrist
        // back by 0.03.
        send( "10 20 30 40 50 60" );
        expected[ 0 ] += 50 / 2000.;    // B -> base
        expected[ 1 ] += 40 / 2000.;    // A -> upper arm
        expected[ 2 ] += 30 / 2000.;    // Z -> fore arm
        expected[ 3 ] -= 60 / 2000.;    // C -> wrist, negated
        expected[ 4 ] -= 10 / 2000.;    // X -> hand angle, negated
        expected[ 5 ] += 20 / 2000.;    // Y -> hand span
        awaitPose( expected );
    }

    @Test
    public void deviceEventsFitViewOrReportUnsupported() throws Exception {
        start( true );
        TransformGroup  view    = ((ViewingPlatform)field( mApp, "mVp" )).getViewPlatformTransform();
        Transform3D     fitted  = new Transform3D();
        Transform3D     now     = new Transform3D();
        // Keep the fitted view, then reset it to identity so only a fit event can bring it back.
        view.getTransform( fitted );
        view.setTransform( new Transform3D() );

        ByteArrayOutputStream   out = new ByteArrayOutputStream();
        PrintStream             old = System.out;
        // Standard output is captured to check the message printed for an unsupported event.
        System.setOut( new PrintStream( out, true ) );
        try {
            send( "event 7" );
            send( "event 131084" );
            // waitUntil gives up silently after its timeout, so the assertions below do the real
            // check.
            waitUntil( () -> {
                view.getTransform( now );
                return now.epsilonEquals( fitted, 1e-9 );
            } );
        }
        finally {
            // Restored in finally so later tests print normally even if waiting fails.
            System.setOut( old );
        }
        assertTrue( now.epsilonEquals( fitted, 1e-9 ) );
        assertTrue( out.toString().contains( "*** Event '7' not supported." ) );
    }

    @Test
    public void withoutDriverDialogShowsAndKeysStillWork() throws Exception {
        // With the property cleared, scConnect2 throws and the program shows its no-driver dialog.
        start( false );
        double[] expected = pose();
        expected[ 0 ] += 0.02;

        press( '1' );
        assertArrayEquals( expected, pose(), 1e-9 );
    }

    @Test
    public void stopReadingThreadEndsTheLoop() throws Exception {
        start( true );
        ReadingThread thread = (ReadingThread)field( mApp, "mReadingThread" );

        thread.stopReadingThread();
        // This line releases the fetch blocked on the file, so the loop can see the stop request
        // and end.
        send( "0 0 0 0 0 0" );
        thread.join( 5000 );
        assertFalse( thread.isAlive() );
    }

    @Test
    public void handSpanStaysBetweenThumbAndHandWidth() throws Exception {
        start( true );

        // 30 presses of 0.01 add 0.3, more than the 0.225 between THUMB and WIDTH, so the upper
        // clamp is reached.
        for( int i = 0; i < 30; i++ )
            press( '6' );
        double opened = pose()[ 5 ];
        press( '6' );
        // The span stops at most one step past WIDTH, and a further press leaves it unchanged.
        assertTrue( opened >= WIDTH && opened < WIDTH + 0.01 );
        assertEquals( opened, pose()[ 5 ], 0 );

        for( int i = 0; i < 30; i++ )
            press( '&' );
        double closed = pose()[ 5 ];
        press( '&' );
        assertTrue( closed <= THUMB && closed > THUMB - 0.01 );
        assertEquals( closed, pose()[ 5 ], 0 );

        double[] expected = pose();
        // 1000 / 2000 = 0.5 is far past the limit, so a device motion clamps the span to exactly
        // WIDTH.
        send( "0 1000 0 0 0 0" );
        expected[ 5 ] = WIDTH;
        awaitPose( expected );
        send( "0 -1000 0 0 0 0" );
        expected[ 5 ] = THUMB;
        awaitPose( expected );
    }

    @Test
    public void failedFetchRepeatsLastSampleAtMostFiveTimes() throws Exception {
        start( true );
        double[] expected = pose();

        send( "0 0 0 0 10 0" );
        // "abc" is not a valid sample, so each of these fetches fails in the driver.
        for( int i = 0; i < 7; i++ )
            send( "abc" );
        send( "0 0 0 40 0 0" );
        // Seven failures but only five repeats: 6 × 0.005 = 0.03 added to the base.
        expected[ 0 ] += 6 * 10 / 2000.;    // the motion and five repeats
        expected[ 1 ] += 40 / 2000.;
        awaitPose( expected );
    }

    // starts the program as main does, with or without the stand-in device
    private void start( boolean withDevice ) throws Exception {
        // A fresh file each start, so lines from an earlier test are never replayed.
        mDevice = Files.createTempFile( "sc-device", ".txt" );
        mDevice.toFile().deleteOnExit();
        if( withDevice )
            System.setProperty( "sc.device", mDevice.toString() );
        else
            System.clearProperty( "sc.device" );

        RoboterApp.main( new String[ 0 ] );

        if( !withDevice ) {
            // The dialog is checked and disposed before the main window is awaited.
            JDialog dialog = (JDialog)await( JDialog.class );
            JOptionPane pane = (JOptionPane)dialog.getContentPane().getComponent( 0 );
            assertTrue( pane.getMessage().toString().startsWith( "No connection to SpaceControl driver!" ) );
            EventQueue.invokeAndWait( dialog::dispose );
        }
        mApp = (RoboterApp)await( RoboterApp.class );
    }

    private static Window await( Class<?> type ) throws Exception {
        // Polls for up to 500 × 20 ms, about ten seconds.
        for( int i = 0; i < 500; i++ ) {
            for( Window w : Window.getWindows() )
                if( type.isInstance( w ) && w.isShowing() )
                    return w;
            Thread.sleep( 20 );
        }
        throw new AssertionError( "no " + type.getSimpleName() + " shown" );
    }

    private void press( char keyChar ) throws Exception {
        JPanel panel = (JPanel)field( mApp, "mGraphicPanel" );
        // invokeAndWait returns after the panel has handled the key, so callers read the pose
        // right away.
        EventQueue.invokeAndWait( () -> panel.dispatchEvent(
            new KeyEvent( panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, keyChar ) ) );
    }

    private void send( String line ) throws Exception {
        // Appended one line per sample; the driver reads on from where it stopped.
        Files.writeString( mDevice, line + "\n", StandardOpenOption.APPEND );
    }

    // base, upper arm, fore arm, wrist, hand angle, hand span
    private double[] pose() throws Exception {
        Object base     = field( mApp, "mBase" );
        Object upperArm = field( base, "mUpperArm" );
        Object foreArm  = field( upperArm, "mForeArm" );
        Object wrist    = field( foreArm, "mWrist" );
        Object hand     = field( wrist, "mHand" );

        // The order matches the pose arrays the tests build.
        return new double[] { (double)field( base, "mAngle" ), (double)field( upperArm, "mAngle" ),
                              (double)field( foreArm, "mAngle" ), (double)field( wrist, "mAngle" ),
                              (double)field( hand, "mAngle" ), (double)field( hand, "mSpan" ) };
    }

    private void awaitPose( double[] expected ) throws Exception {
        waitUntil( () -> equal( expected, pose() ) );
        assertArrayEquals( expected, pose(), 1e-9 );
    }

    private static void waitUntil( Callable<Boolean> done ) throws Exception {
        // Up to 250 × 20 ms, about five seconds; a timeout is not reported here.
        for( int i = 0; i < 250 && !done.call(); i++ )
            Thread.sleep( 20 );
    }

    private static boolean equal( double[] a, double[] b ) {
        // The loop runs over a's length, so b must be at least as long.
        for( int i = 0; i < a.length; i++ )
            if( Math.abs( a[ i ] - b[ i ] ) > 1e-9 )
                return false;
        return true;
    }

    private static Object field( Object o, String name ) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses.
        Field f = o.getClass().getDeclaredField( name );
        f.setAccessible( true );
        return f.get( o );
    }
}
