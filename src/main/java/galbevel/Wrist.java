/*
 * Models the wrist, a blue box that spins about its own Y axis through its centre and holds the
 * hand, so the hand spins with it. It keeps the accumulated angle in mAngle and rebuilds its
 * transform from it on each rotate. Hand angle and span calls are passed on to the Hand instance.
 */
package galbevel;

import com.sun.j3d.utils.geometry.Box;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

class Wrist {

    private final float     mWidth      = 0.25F;
    private final float     mLength     = 0.5F;
    private final float     mScale      = 1.0F;

    private BranchGroup     mBrGrp    	= new BranchGroup();
    private TransformGroup	mTfGrp		= new TransformGroup();
    private TransformGroup  mHandTfGrp  = new TransformGroup();

    private Hand            mHand       = new Hand();

    private double mAngle;

    private Transform3D mRotTf = new Transform3D();
    private Transform3D mTrnTf = new Transform3D();
    private Transform3D mResTf = new Transform3D();

    public BranchGroup getBrGrp() {
        return mBrGrp;
    }

    public void incHandAngle() {
        mHand.incHandAngle();
    }

    public void decHandAngle() {
        mHand.decHandAngle();
    }

    public void incHandSpan() {
        mHand.incHandSpan();
    }

    public void decHandSpan() {
        mHand.decHandSpan();
    }

    public void incHandAngle( double angle ) {
        mHand.incHandAngle( angle );
    }

    public void incHandSpan( double span ) {
        mHand.incHandSpan( span );
    }

    public Wrist() {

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
        mHandTfGrp.addChild( mHand.getBrGrp() );
        mTfGrp.addChild( mHandTfGrp );
        mBrGrp.addChild(mTfGrp);

        // With length 0.5 and width 0.25 this is (0, 0.125, -0.25).
        myVec.set( 0 , mLength * 0.25f * mScale, -mWidth * mScale );

        // setTranslation keeps the rotation already in myTran, so the hand is turned 90 degrees
        // about Y and then offset; calling rotY after it would reset the translation.
        myTran.rotY( Math.PI / 2 );
        myTran.setTranslation( myVec );
        mHandTfGrp.setTransform( myTran );

        myMat.setDiffuseColor( 0, 0, 1f);
        myMat.setAmbientColor( 0, 0, 0.4f );
        myApp.setMaterial( myMat );
        box.setAppearance( myApp );

        // Lets rotate change this transform after the scene is live.
        mTfGrp.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

        // Angle 0 gives the identity, so the wrist starts unturned.
        rotate( 0.0 );
    }

    public void incAngle() {
        rotate( 0.02 );
    }

    /**
     * No pivot offset is needed because the Y axis runs through the box centre, so the transform
     * is the bare rotation; three incAngle calls give rotY(0.06).
     */
    private void rotate( double angle ) {

        mAngle += angle;

        mRotTf.rotY( mAngle );

        mResTf.setIdentity();
        mResTf.mul( mRotTf );

        mTfGrp.setTransform( mResTf );
    }

    public void incAngle( double angle ) {
        rotate( angle );
    }

    public void decAngle() {
        rotate( -0.02 );
    }
}
