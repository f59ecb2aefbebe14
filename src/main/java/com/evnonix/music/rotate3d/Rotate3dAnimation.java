/*
 * Animation that rotates a view about one axis using android.graphics.Camera, interpolating
 * linearly between two angles while moving the camera along z. Each frame the camera produces a
 * matrix that is shifted so the turn centres on the given point, and an optional listener receives
 * the interpolated time. The Camera is created in initialize, which the animation framework calls
 * before frames are applied.
 */
package com.evnonix.music.rotate3d;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation
{
    private Rotate3DView.RotatePivot pivot = Rotate3DView.RotatePivot.xPivot;
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    /**
     * True moves the camera z from zero to depthZ over the run, false from depthZ to zero.
     */
    private final boolean reverse;
    private Camera camera;
    private AnimationProcessingListener animationProcessingListener;
 
    public Rotate3dAnimation(Rotate3DView.RotatePivot pivot, float fromDegrees, float toDegrees, 
    		float centerX, float centerY, float depthZ, boolean reverse)
    {
    	this.pivot = pivot;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
 
    protected void applyTransformation(float interpolatedTime, Transformation t) {
    	
        final float fromDegrees = this.fromDegrees;
        // Linear between the angles, so 270 to 360 at time 0.5 gives 315.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
 
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
 
        final Matrix matrix = t.getMatrix();
 
        // Save and restore keep each frame's translate and rotate from piling onto the next frame.
        camera.save();
        
        if (reverse) {
           camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
        } else {
           camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
        }
        
        switch (pivot) {
        case xPivot:
        	camera.rotateX(degrees);
        	break;
        case yPivot:
        	camera.rotateY(degrees);
        	break;
        case zPivot:
        	camera.rotateZ(degrees);
        	break;
        }
        
        camera.getMatrix(matrix);
        camera.restore();
 
        // Moving the center to the origin before the camera transform and back afterwards turns
        // the view about its center rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        
        if (animationProcessingListener != null)
        	animationProcessingListener.onAnimationProcessing(interpolatedTime);
    }
    public interface AnimationProcessingListener {
    	public void onAnimationProcessing(float interpolatedTime);
    }
    public void setAnimationProcessingListener(AnimationProcessingListener listener) {
    	animationProcessingListener = listener;
    }
}
