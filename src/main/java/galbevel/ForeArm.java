/*
 * Builds a green forearm bar that carries a Wrist's branch group at its top end and swings about
 * the Z axis. The box and the wrist group both sit under mTfGrp, so a rotation written there moves
 * the wrist with the bar. Wrist and hand calls are forwarded to the Wrist.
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

class ForeArm {
	private final float mWidth = 0.25f;
	private final float mLength = 1.0f;
	private final float mScale = 1.0f;
	private BranchGroup mBrGrp;
	/**
	 * Used in rotate to shift the pivot. With these values the bar turns about the point (0,
	 * -0.375, 0), 0.125 above its lower end at y = -0.5.
	 */
	private final Vector3d	mTransTo = new Vector3d(0, 0.375, 0);
	private final Vector3d	mTransFro = new Vector3d(0, -0.375, 0);
	
	private TransformGroup mTfGrp;
	private TransformGroup mWristTfGrp;
	private Wrist mWrist;

	private double mAngle;
	private Transform3D mRotTf;
	private Transform3D mTrnTf;
	private Transform3D mResTf;

	public BranchGroup getBrGrp() {
		return mBrGrp;
	}

	public void incWristAngle() {
		mWrist.incAngle();
	}

	public void decWristAngle() {
		mWrist.decAngle();
	}

	public void incHandAngle() {
		mWrist.incHandAngle();
	}

	public void decHandAngle() {
		mWrist.decHandAngle();
	}

	public void incHandSpan() {
		mWrist.incHandSpan();
	}

	public void decHandSpan() {
		mWrist.decHandSpan();
	}

	public void incWristAngle(double d) {
		mWrist.incAngle(d);
	}

	public void incHandAngle(double d) {
		mWrist.incHandAngle(d);
	}

	public void incHandSpan(double d) {
		mWrist.incHandSpan(d);
	}
	public ForeArm() {
		mBrGrp = new BranchGroup();
		final Box box = new Box(mWidth / 2, mLength / 2, mWidth / 2, Primitive.GENERATE_NORMALS, null);
		final Material mat = new Material();
		final Appearance appear = new Appearance();
		mWrist = new Wrist();
		mTfGrp = new TransformGroup();
		mWristTfGrp = new TransformGroup();
		mRotTf = new Transform3D();
		mTrnTf = new Transform3D();
		mResTf = new Transform3D();
		final Transform3D trTf = new Transform3D();
		final Vector3d v3d = new Vector3d();

		mTfGrp.addChild(box);
		mWristTfGrp.addChild(mWrist.getBrGrp());
		mTfGrp.addChild(mWristTfGrp);
		mBrGrp.addChild(mTfGrp);

		// 0.5 + 0.25 = 0.75 puts the wrist 0.25 above the bar's top face.
		v3d.set(0, mLength / 2 + mWidth, 0);
		trTf.setTranslation(v3d);
		mWristTfGrp.setTransform(trTf);

		mat.setDiffuseColor(0, 1, 0);
		mat.setAmbientColor(0, 0.4f, 0);

		appear.setMaterial(mat);
		box.setAppearance(appear);

		mTfGrp.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		// With a zero angle the two shifts cancel, so this installs an identity transform.
		rotate(0);
        }

	public void incAngle() {
		rotate(0.02);
	}

	private void rotate(double r) {
		mAngle += r;
        	mRotTf.rotZ(mAngle);
        	// mResTf becomes T(-0.375) * R * T(+0.375). A point is lifted by 0.375, rotated about
        	// the origin, then lowered again, which gives a rotation about y = -0.375 rather than
        	// about the bar's centre.
        	mResTf.setIdentity();
			mTrnTf.setTranslation(mTransFro);   // zurückschieben
        	mResTf.mul(mTrnTf);
        	mResTf.mul(mRotTf);
			mTrnTf.setTranslation(mTransTo);    // wieder an die Start/Drehposition hin
        	mResTf.mul(mTrnTf);
        	mTfGrp.setTransform(mResTf);
	}

	public void incAngle(double r) {
		rotate(r);
	}

	public void decAngle() {
		rotate(-0.02);
	}

}
