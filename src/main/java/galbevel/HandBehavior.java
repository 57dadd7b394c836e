/*
 * Java 3D behavior that wakes whenever a given TransformGroup's transform changes and only re-arms
 * itself.
 */
package galbevel;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnTransformChange;

class HandBehavior extends Behavior {
	private TransformGroup mTfGrp;
	private WakeupOnTransformChange mWakeUp;

        public void setTg(final TransformGroup tfGrp) {
                mTfGrp = tfGrp;
        }

        HandBehavior(final TransformGroup tfGrp) {
                mTfGrp = tfGrp;
        }

        @Override
        public void initialize() {
                // The criterion is built once here, so calling setTg after initialization does not
                // change which group is watched.
                mWakeUp = new WakeupOnTransformChange(mTfGrp);
                wakeupOn(mWakeUp);
        }

	@Override
        public void processStimulus(final Enumeration criteria) {
		// Re-arming is required, otherwise the behavior would fire only once.
		wakeupOn(mWakeUp);
        }

}
