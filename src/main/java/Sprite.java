/**
 * Something drawn from an animation set: the current animation and frame, the flag word and the
 * place on screen.
 */
public class Sprite {
	/** The animation set this sprite is drawn from. */
	AnimationSet animData;

	/** The flag word: 0x1 mirrored, 0x2 mirrored vertically, 0x8 hidden and the others of Actor. */
	int statusFlags;

	/** Place of the sprite on the screen this frame, in pixels. */
	int screenX;

	int screenY;

	/** Frame of the current animation; -1 while no frame is set. */
	int currentFrame = -1;

	/** Milliseconds the current frame has been shown. */
	int frameTimer;

	/** Set by setScreenPosition: screenX/screenY stay where they were put. */
	boolean fixedOnScreen;

	int animIndex = -1;

	int loopsLeft = -1;

	boolean animationFinished;

	/** The current animation. */
	public int getFrameKind() {
		return animIndex;
	}

	/** The frame of the current animation. */
	public int getCellIndex() {
		return currentFrame;
	}

	/** Plays an animation from its first frame: loops -1 repeats it forever, n plays it n times. */
	public void setAnimation(int anim, int loops) {
		animIndex = anim;
		loopsLeft = loops;
		currentFrame = 0;
		frameTimer = 0;
		animationFinished = false;
	}

	public void setAnimFrame(int frame) {
		currentFrame = frame;
	}

	public boolean isAnimationFinished() {
		return animationFinished;
	}

	public int getFrameCount() {
		return animData.frameCount(animIndex);
	}

	/** Pins the sprite to a place on the screen. */
	public void setScreenPosition(int x, int y) {
		screenX = x;
		screenY = y;
		fixedOnScreen = true;
	}

	/** Moves the animation on by the given milliseconds. */
	public void advanceAnimation(int ms) {
		// There is nothing to advance without a set, an animation and a frame. A finished
		// animation stays on its last frame.
		if (animData == null || animIndex < 0 || currentFrame < 0 || animationFinished) {
			return;
		}
		int count = animData.frameCount(animIndex);
		frameTimer += ms;
		// This is a loop because one long step can pass several frames. count > 0 keeps an empty
		// animation from looping.
		while (count > 0 && frameTimer >= animData.frameDuration(animIndex, currentFrame)) {
			// The remainder carries over, so frame timing does not drift with the step size.
			frameTimer -= animData.frameDuration(animIndex, currentFrame);
			if (currentFrame + 1 < count) {
				currentFrame++;
			} else if (loopsLeft == -1 || --loopsLeft > 0) {
				currentFrame = 0;
			} else {
				animationFinished = true;
				return;
			}
		}
	}

	/** Draws the current frame at screenX/screenY, mirrored by statusFlags. */
	public void drawSprite() {
		// Flag 8 hides the sprite, but the sprite still animates.
		if ((statusFlags & 8) == 0 && animData != null && animIndex >= 0 && currentFrame >= 0) {
			animData.drawAnimation(MathUtil.graphics, animIndex, currentFrame, screenX, screenY, statusFlags);
		}
	}
}
