/*
 * Builds a Swing window with a Java 3D view of a jointed robot arm and moves that arm from
 * keyboard keys or from SpaceControl device data. The constructor sets up the universe and panel,
 * builds a scene of lights, floor and the arm held by Base, and then tries to connect to the
 * driver; the reading thread is started only if that connect succeeds. repaintDemo turns device
 * axis data into small relative joint increments on Base, and the key handler does the same for
 * key presses. setViewPos places the camera at startup and again on the fit event.
 */
package galbevel;

import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import de.spacecontrol.sc.dllwrapper.ScDllWrapper;
import de.spacecontrol.sc.dllwrapper.ScEx;
import de.spacecontrol.sc.dllwrapper.ScStdData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class RoboterApp extends JFrame {

    /**
     * Radius of the orbit behaviour's scheduling sphere around the origin; the behaviour is only
     * scheduled while the view platform's activation region intersects it.
     */
    private final int mBoundsRange = 1000;

    public int getDevIdx() {
        return mDevIdx;
    }

    private int         mSceneNo;

    private double      mHandSpan;
    private double      mHandAngle;

    /**
     * Built with this window as argument during field initialisation, before the constructor body
     * runs; it is started only after a successful driver connect.
     */
    private ReadingThread mReadingThread = new ReadingThread( this );
    private int             mDevIdx;

    private TransformGroup mCubeTfGrp       = new TransformGroup();
    private TransformGroup mThumbTfGrp      = new TransformGroup();
    private TransformGroup mFingersTfGrp    = new TransformGroup();
    private TransformGroup mHandTfGrp       = new TransformGroup();
    private TransformGroup mForeArmTfGrp    = new TransformGroup();
    private TransformGroup mBaseTfGrp       = new TransformGroup();

    /**
     * Root of the arm hierarchy; every joint change from keys or device goes through its inc/dec
     * methods.
     */
    private Base        mBase           = new Base( mBaseTfGrp );

    private ViewingPlatform mVp;

    /**
     * Creates new form RoboterApp
     */
    public RoboterApp() {

        GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();
        Canvas3D canvas3D						= new Canvas3D(config);
        SimpleUniverse simpleUniverse = new SimpleUniverse(canvas3D);
        BranchGroup  scene          = null;
        OrbitBehavior behavior = new OrbitBehavior(canvas3D);

        List<Image> ics = new ArrayList<Image>();

        // Decides which name is registered with the driver below.
        boolean isMac = System.getProperty("os.name").contains("OS X");

        mVp = simpleUniverse.getViewingPlatform();

        // load icons
        Image ic16	= this.getToolkit().getImage(this.getClass().getResource("/pics/roboter_16.png"));
        Image ic32	= this.getToolkit().getImage(this.getClass().getResource("/pics/roboter_32.png"));
        Image ic64	= this.getToolkit().getImage(this.getClass().getResource("/pics/roboter_64.png"));
        ics.add(ic16);
        ics.add(ic32);
        ics.add(ic64);
        this.setIconImages(ics);

        //
        // Look n' Feel
        //
        try {
            // Set before initComponents so the Swing components created there take the system look
            // and feel; on failure the exception is ignored and the default look stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException
                | IllegalAccessException
                | InstantiationException| ClassNotFoundException e) {
        }

        // Must run before mGraphicPanel is used and before getTitle, because it creates the panel
        // and sets the title.
        initComponents();

        // On Mac the simple class name is registered, elsewhere the window title set in
        // initComponents.
        String registerName = isMac ? getClass().getSimpleName() : getTitle();

        mGraphicPanel.add( BorderLayout.CENTER, canvas3D );

        // Increase the back clipping distance
        View v = simpleUniverse.getViewer().getView();
        // Keeps geometry up to 1000 units away visible, the same distance as the orbit bounds.
        v.setBackClipDistance( 1000.0 );

        // Scene 1 is fixed here, so the orbit-controlled camera branch runs; case 0 would keep the
        // default viewing transform with no orbit control.
        mSceneNo = 1;
        switch( mSceneNo ) {
            case 0: {
                scene = createRoboterSceneGraph();
                mVp.setNominalViewingTransform();
                break;
            }

            case 1: {
                scene = createRoboterSceneGraph();
                setViewPos( mVp );
                BoundingSphere bnd = new BoundingSphere( new Point3d(), mBoundsRange );
                behavior.setSchedulingBounds(bnd);
                behavior.setZoomFactor( 5. );
                mVp.setViewPlatformBehavior(behavior);
                break;
            }

            default: {
                System.out.println( "Unknown sceneNo: " + mSceneNo );
            }
        }

        // Compiling must happen before addBranchGraph makes the branch live; joints stay movable
        // through their transform-write capability bits.
        scene.compile();   // optimize the scene graph

        simpleUniverse.addBranchGraph( scene );

        mGraphicPanel.requestFocus();

        try {
            // If this throws ScEx, no reading thread starts and the dialog tells the user to drive
            // the arm with keys instead.
            ScDllWrapper.scConnect2( false, registerName );
            mReadingThread.start();
        }
        catch( ScEx ex ) {
            System.out.println( ex );
            JOptionPane.showMessageDialog( mGraphicPanel, "No connection to SpaceControl driver!\n" +
                                                          "Move the roboter with keys 1-6 and shift.", "Connection Error",
                                           JOptionPane.ERROR_MESSAGE);
        }

        // initialize upper arm position
        mBase.incUpperArmAngle( Math.PI / 2 );

        // initialize fore arm position
        mBase.incForeArmAngle( Math.PI );

        // initialize wrist position
        mBase.incWristAngle( Math.PI / 2 );

        // initialize hand span
        mBase.incHandSpan( -1 );
    }

    /**
     * Builds a scene of one colour cube of half-size 0.4 under mCubeTfGrp, whose transform is made
     * writable so it can be changed after going live.
     */
    public BranchGroup createSimpleCubeSceneGraph() {

        BranchGroup scene = new BranchGroup();

        scene.addChild( mCubeTfGrp );

        ColorCube cube = new ColorCube( 0.4 );
        mCubeTfGrp.addChild( cube );

        mCubeTfGrp.setCapability( TransformGroup.ALLOW_TRANSFORM_WRITE );

        return scene;
    }

    /**
     * Sets the camera to a fixed start pose, replacing whatever transform the view platform had.
     */
    private void setViewPos(ViewingPlatform vp) {

        TransformGroup  vpTrGrp = vp.getViewPlatformTransform();
        Transform3D     t3d     = new Transform3D();
        Transform3D     tmp3d   = new Transform3D();

        vpTrGrp.getTransform(tmp3d);

        double xAng = 0;
        double yAng = -10;

        // rotX replaces the whole matrix, so tmp3d ends as a pure tilt of -10 degrees about X.
        tmp3d.rotY( Math.toRadians( xAng ) );
        tmp3d.rotX( Math.toRadians( yAng ) );
        // t3d starts as identity, so it now equals that tilt.
        t3d.mul(tmp3d);

        tmp3d.set(new Vector3d(0, 4, 10));
        // Pre-multiplying by the translation applies the tilt first and then moves the eye to (0,
        // 4, 10), 4 up and 10 back from the origin, looking slightly down.
        t3d.mul(tmp3d, t3d);

        vpTrGrp.setTransform(t3d);
    }

    private BranchGroup createRoboterSceneGraph() {

        BranchGroup scene = new BranchGroup();

        AmbientLight    ambientLight = new AmbientLight(new Color3f(1f, 1f, 1f));

        DirectionalLight dirlight = new DirectionalLight( new Color3f(1f, 1f, 1f),
                                    new Vector3f(-1f, -0.7F, -0.5F));

        // Both lights only affect objects within 20 units of the origin.
        BoundingSphere bnd = new BoundingSphere( new Point3d(), 20 );

        Floor floor = new Floor();

        scene.addChild(dirlight);
        scene.addChild(ambientLight);
        scene.addChild(floor);
        scene.addChild(mBase.getBrGrp());
        dirlight.setInfluencingBounds(bnd);
        ambientLight.setInfluencingBounds(bnd);

        return scene;
    }

    /**
     * Each nonzero axis value is divided by 2000 and added as an increment, so mB = 500 turns the
     * base by 0.25 rad; zero axes are skipped. B drives the base, A the upper arm, C the wrist, X
     * the hand angle, Y the hand span and Z the forearm, with C and X negated to reverse their
     * direction.
     */
    public void repaintDemo( ScStdData stdData ) {

        int         thresh  = 2000;

        // process transformations
        if( stdData.mB != 0 ) {
            mBase.incBaseAngle( (double)stdData.mB / thresh );
        }

        if( stdData.mA != 0 ) {
            mBase.incUpperArmAngle( (double)stdData.mA / thresh );
        }

        if( stdData.mC != 0 ) {
            mBase.incWristAngle( -(double)stdData.mC / thresh );
        }

        if( stdData.mX != 0 ) {
            mBase.incHandAngle( -(double)stdData.mX / thresh );
        }

        if( stdData.mY != 0 ) {
            mBase.incHandSpan( (double)stdData.mY / thresh );
        }

        if( stdData.mZ != 0 ) {
            mBase.incForeArmAngle( (double)stdData.mZ / thresh );
        }
    }

	/**
	 * Only the event code commented as the fit event is handled; any other code is printed to
	 * stdout and otherwise ignored.
	 */
	public void handleEvent( int devIdx, int devEvent ) {

        switch( devEvent ) {

            // fit event
            case 131084: {
                handleFitEvent();
                break;
            }

            default: {
                System.out.println( "*** Event '" + devEvent + "' not supported." );
            }
        }
    }

    /**
     * Reapplies the start camera transform from setViewPos.
     */
    private void handleFitEvent() {
        setViewPos( mVp );
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        mGraphicPanel = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("SC Roboter Demo");

        mGraphicPanel.setMinimumSize(new Dimension(640, 480));
        mGraphicPanel.setPreferredSize(new Dimension(640, 480));
        // Both listeners forward to the private handlers below.
        mGraphicPanel.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                mGraphicPanelFocusLost(evt);
            }
        });
        mGraphicPanel.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                mGraphicPanelKeyPressed(evt);
            }
        });

        mGraphicPanel.setLayout(new BorderLayout());
        getContentPane().add(mGraphicPanel, BorderLayout.CENTER);

        pack();
    }

    /**
     * Takes focus back whenever the panel loses it, so key presses keep reaching the key listener;
     * on Linux it returns without doing so.
     */
    private void mGraphicPanelFocusLost(FocusEvent evt) {

        if( System.getProperty( "os.name" ).equals( "Linux" ) )
          return;

        mGraphicPanel.requestFocus();
    }

    /**
     * Each digit 1-6 increases one joint and a paired non-digit character decreases the same
     * joint, in line with the "keys 1-6 and shift" hint; any other key does nothing.
     */
    private void mGraphicPanelKeyPressed(KeyEvent evt) {

        char    keyChar = evt.getKeyChar();

        if( keyChar == '1' ) {
            // rotate base right
            mBase.incBaseAngle();
        }
        else
        if( keyChar == '!' ) {
            // rotate base left
            mBase.decBaseAngle();
        }
        else
        if( keyChar == '2' ) {
            // rotate upper arm right
            mBase.incUpperArmAngle();
        }
        else
        if( keyChar == '\"' ) {
            // rotate upper arm left
            mBase.decUpperArmAngle();
        }
        else
        if( keyChar == '3' ) {
            // rotate fore arm right
            mBase.incForeArmAngle();
        }
        else
        if( keyChar == '\247' ) {
            // rotate fore arm left
            mBase.decForeArmAngle();
        }
        else
        if( keyChar == '4' ) {
            // rotate wrist right
            mBase.incWristAngle();
        }
        else
        if( keyChar == '$' ) {
            // rotate wrist left
            mBase.decWristAngle();
        }
        else
        if( keyChar == '5' ) {
            // increase hand angle
            mBase.incHandAngle();
        }
        else
        if( keyChar == '%' ) {
            // decrease hand angle
            mBase.decHandAngle();
        }
        else
        if( keyChar == '6' ) {
            // open finger span
            mBase.incHandSpan();
        }
        else
        if( keyChar == '&' ) {
            // close finger span
            mBase.decHandSpan();
        }
    }

    public static void main( String args[] ) {

        // Creates and shows the window on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new RoboterApp().setVisible(true);
            }
        });
    }

    /**
     * Created in initComponents; null until that runs.
     */
    private JPanel mGraphicPanel;
}
