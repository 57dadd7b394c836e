package galbevel;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnTransformChange;

class HandBehavior extends Behavior {
	private TransformGroup mTfGrp;
	private WakeupOnTransformChange mWakeUp;

        public void setTg(final TransformGroup t) {
                mTfGrp = t;
        }

        HandBehavior(final TransformGroup t) {
                mTfGrp = t;
        }

        @Override
        public void initialize() {
                mWakeUp = new WakeupOnTransformChange(mTfGrp);
                wakeupOn(mWakeUp);
        }

	@Override
        public void processStimulus(final Enumeration arg0) {
		wakeupOn(mWakeUp);
        }

}
