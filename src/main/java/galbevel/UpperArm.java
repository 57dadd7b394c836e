/*
 * Models the upper arm segment, a magenta box that turns about the Z axis around a pivot near its
 * lower end and carries the forearm near its top. Because the forearm group sits inside this arm's
 * transform group, the forearm follows every upper-arm turn. The angle accumulates in mAngle, and
 * rotate rebuilds the whole transform from it on each call. Forearm, wrist and hand calls are
 * passed straight on to the ForeArm instance.
 */
package galbevel;

import com.sun.j3d.utils.geometry.Box;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

class UpperArm {

    private final float     mWidth      = 0.25F;
    private final float     mLength     = 1.0F;
    private final float     mScale      = 1;
    /**
     * With scale 1 and width 0.25, mTransTo is (0, 0.375, 0) and mTransFro is (0, -0.375, 0).
     */
    private final Vector3d	mTransTo   = new Vector3d( 0, 0.5f * mScale - 0.5f * mWidth * mScale, 0 );
    private final Vector3d	mTransFro	= new Vector3d( 0, -0.5f * mScale + 0.5f * mWidth * mScale, 0 );

    private BranchGroup     mBrGrp    	= new BranchGroup();
    private TransformGroup	mTfGrp		= new TransformGroup();
    private TransformGroup  mForeArmTfGrp = new TransformGroup();

    private ForeArm         mForeArm    = new ForeArm();

    private double mAngle;

    /**
     * Scratch transforms that each rotate call overwrites.
     */
    private Transform3D mRotTf = new Transform3D();
    private Transform3D mTrnTf = new Transform3D();
    private Transform3D mResTf = new Transform3D();

    public BranchGroup getBrGrp() {
        return mBrGrp;
    }

    public void incForeArmAngle() {
        mForeArm.incAngle();
    }

    public void decForeArmAngle() {
        mForeArm.decAngle();
    }

    public void incWristAngle() {
        mForeArm.incWristAngle();
    }

    public void decWristAngle() {
        mForeArm.decWristAngle();
    }

    public void incHandAngle() {
        mForeArm.incHandAngle();
    }

    public void decHandAngle() {
        mForeArm.decHandAngle();
    }

    public void incHandSpan() {
        mForeArm.incHandSpan();
    }

    public void decHandSpan() {
        mForeArm.decHandSpan();
    }

    public void incForeArmAngle( double value ) {
        mForeArm.incAngle( value );
    }

    public void incWristAngle( double value ) {
        mForeArm.incWristAngle( value );
    }

    public void incHandAngle( double value ) {
        mForeArm.incHandAngle( value );
    }

    public void incHandSpan( double value ) {
        mForeArm.incHandSpan( value );
    }

    public UpperArm() {

        Box             box     = new Box( mWidth * 0.5f * mScale,
                                           mLength * 0.5f * mScale,
                                           mWidth * 0.5f * mScale,
                                           Box.GENERATE_NORMALS,
                                           null );

        Material        myMat   = new Material();
        Appearance      myApp   = new Appearance();
        Transform3D     myTran  = new Transform3D();
        Vector3d        myVec   = new Vector3d();

        mTfGrp.addChild(box);
        mForeArmTfGrp.addChild( mForeArm.getBrGrp() );
        mTfGrp.addChild( mForeArmTfGrp );
        mBrGrp.addChild(mTfGrp);

        // Puts the forearm origin at (0, 0.75, -0.25), one width below the top and one width
        // behind the box.
        myVec.set(
            0 ,
            mLength * mScale - mWidth * mScale,
            -mWidth * mScale );

        myTran.setTranslation( myVec );
        mForeArmTfGrp.setTransform( myTran );

        myMat.setDiffuseColor( 1f, 0, 1f);
        myMat.setAmbientColor( 0.4f, 0, 0.4f );
        myApp.setMaterial( myMat );
        box.setAppearance( myApp );

        // Lets rotate change this transform after the scene is live.
        mTfGrp.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

        // With angle 0 the two offsets cancel, so the box starts with the identity transform.
        rotate( 0.0 );
    }

    /**
     * Fixed step of 0.02 rad per call; decAngle uses the same step in the other direction.
     */
    public void incAngle() {
        rotate( 0.02 );
    }

    /**
     * The result is Fro * R * To, so a box point at height y ends at -0.375 + R(y + 0.375). The
     * point y = -0.375, which is 0.125 above the lower end, stays fixed and acts as the pivot. The
     * angle is not limited.
     */
    private void rotate( double angle ) {

        mAngle += angle;

        mRotTf.rotZ( mAngle );

        mResTf.setIdentity();
        mTrnTf.setTranslation( mTransFro );
        mResTf.mul( mTrnTf );
        mResTf.mul( mRotTf );
        mTrnTf.setTranslation( mTransTo );
        mResTf.mul( mTrnTf );

        mTfGrp.setTransform( mResTf );
    }

    public void incAngle( double value ) {
        rotate( value );
    }

    public void decAngle() {
        rotate( -0.02 );
    }
}
