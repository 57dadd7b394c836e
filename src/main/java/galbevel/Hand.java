/*
 * Builds a cyan palm cube with two thin yellow plates, thumb and fingers, standing above it at a
 * variable spacing, and lets the whole hand tilt about X. The span is kept in mSpan and turned
 * into plate positions by moveThumbAndFingers. The tilt is kept in mAngle and written by
 * rotateHand.
 */
package galbevel;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

class Hand {
	private final float mWidth = 0.25f;
	private final float mScale = 1.0f;
	private final float mThumbWidth = 0.025f;
	private BranchGroup mBrGrp;
	
	private TransformGroup mTfGrp;
	private TransformGroup mThumbTfGrp;
	private TransformGroup mFingersTfGrp;

	private double mSpan;
	private double mAngle;
	private Vector3d mVec = new Vector3d();
	private Transform3D mTrnTf = new Transform3D();
	private Transform3D mRotTf = new Transform3D();

	public BranchGroup getBrGrp() {
		return mBrGrp;
	}

	public Hand() {
		mBrGrp = new BranchGroup();
		final Box box = new Box(mWidth / 2, mWidth / 2, mWidth / 2, Primitive.GENERATE_NORMALS, null);
		final Box thumbBox = new Box(mThumbWidth / 2, mWidth / 2, mWidth / 2, Primitive.GENERATE_NORMALS, null);
		final Box fingersBox = new Box(mThumbWidth / 2, mWidth / 2, mWidth / 2, Primitive.GENERATE_NORMALS, null);
		final TransformGroup boxTfGrp = new TransformGroup();

		final Material mat = new Material();
		final Material thumbMat = new Material();
		final Appearance appear = new Appearance();
		final Appearance thumbAppear = new Appearance();

		mTfGrp = new TransformGroup(); 
		mThumbTfGrp = new TransformGroup();
		mFingersTfGrp = new TransformGroup();

		// The starting span of 0.25 puts the plates at x = -0.125 and x = 0.125.
		mSpan = mWidth;
		mAngle = 0;
		
		boxTfGrp.addChild(box);

		mThumbTfGrp.addChild(thumbBox);
		mFingersTfGrp.addChild(fingersBox);

		mTfGrp.addChild(boxTfGrp);
		mTfGrp.addChild(mThumbTfGrp);
		mTfGrp.addChild(mFingersTfGrp);

		mBrGrp.addChild(mTfGrp);

		moveThumbAndFingers(mSpan);
		// Both calls run before the capabilities are set, which is allowed because the graph is
		// not yet live or compiled.
		rotateHand(0);

		mat.setDiffuseColor(0, 1, 1);
		mat.setAmbientColor(0, 0.4f, 0.4f);
		appear.setMaterial(mat);
		box.setAppearance(appear);

		thumbMat.setDiffuseColor(1, 1, 0);
		thumbMat.setAmbientColor(0.4f, 0.4f, 0);
		thumbAppear.setMaterial(thumbMat);
		thumbBox.setAppearance(thumbAppear);
		fingersBox.setAppearance(thumbAppear);

		mTfGrp.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		mThumbTfGrp.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		mFingersTfGrp.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		// Capabilities are set before compile, so the three transforms stay writable afterwards.
		mBrGrp.compile();
        }

	public void moveThumbAndFingers(double span) {
		// The thumb goes to x = -span/2 and the fingers to x = +span/2. Each is raised by mWidth,
		// so its bottom at 0.125 rests on the palm's top face.
		mVec.set(-span/2, mWidth, 0);
		mTrnTf.set(mVec);
        	mThumbTfGrp.setTransform(mTrnTf);

		mVec.set(span/2, mWidth, 0.0);
		mTrnTf.set(mVec);
        	mFingersTfGrp.setTransform(mTrnTf);
	}

	public void incHandSpan() {
		if (mSpan < mWidth) {
			mSpan += 0.01;
		}
		moveThumbAndFingers(mSpan);
	}
	
	public void incHandSpan(double d) {
		// Clamps the span to [0.025, 0.25]. From 0.25 with d = -0.3 it ends at 0.025, with plate
		// centres at -0.0125 and 0.0125, so the 0.025-wide plates just touch.
		mSpan += d;
		if (mSpan <= mThumbWidth) {
			mSpan = mThumbWidth;
		}
		if (mSpan >= mWidth) {
			mSpan = mWidth;
		}
		moveThumbAndFingers(mSpan);
	}

	public void decHandSpan() {
		if (mSpan > mThumbWidth) {
			mSpan -= 0.01;
		}
		moveThumbAndFingers(mSpan);
	}

	/**
	 * rotX sets an absolute tilt. mAngle is not changed here, so the next inc or dec call rebuilds
	 * the tilt from mAngle.
	 */
	public void rotateHand(double r) {
		mRotTf.rotX(r);
		mTfGrp.setTransform(mRotTf);
	}

	public void incHandAngle() {
		mAngle += 0.02;
		rotateHand(mAngle);
	}

	public void incHandAngle(double d) {
		mAngle += d;
		rotateHand(mAngle);
	}

	public void decHandAngle() {
		mAngle -= 0.02;
		rotateHand(mAngle);
	}

}
