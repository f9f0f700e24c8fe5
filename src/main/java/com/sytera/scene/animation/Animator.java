/*
 * Loads an XML timeline and plays it back. The timeline has "tex" entries that map an index to a
 * texture name, and "frame" entries whose children place those indices. A "tex" whose name matches
 * one of the given InternalAnimators binds that nested animator to the index instead of a region.
 * Each frame child then draws the nested animator in its place. The goto, play and stop methods
 * share currentFrame, playing and lastFrame with draw, which advances frames from wall-clock time
 * before drawing. draw applies the entity transform to the batch's matrix and reverses it
 * afterwards.
 */
package com.sytera.scene.animation;

import com.sytera.core.AVGame;
import com.sytera.math.Point;
import com.sytera.scene.Entity;
import com.sytera.texture.AVTextureRegion;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.util.ArrayList;

public class Animator extends Entity
{
	/**
	 * Frames in file order; currentFrame indexes into this list.
	 */
	private ArrayList<AnimationFrame> frames;
	/**
	 * Resolved "tex" entries. An entry is kept even when its region is null, and entries bound to
	 * nested animators are not included.
	 */
	private ArrayList<AnimationIndex> textureRegions;
	/**
	 * Millisecond timestamp that frame advances are counted from. It moves in whole frame steps,
	 * so leftover time carries into the next draw.
	 */
	private long lastFrame;
	private boolean playing = true;
	private int currentFrame = 0;
	private int frameRate = 24;
	private ArrayList<InternalAnimator> internals;
	private boolean simpleCulling;

	public Animator(String xmlFile, TextureManager textureManager)
	{
		this(xmlFile, textureManager, new ArrayList<InternalAnimator>(0));
	}

	public Animator(String xmlFile, TextureManager textureManager, ArrayList<InternalAnimator> internals)
	{
		// The list is kept by reference, and its entries get their index field written below.
		this.internals = internals;

		textureRegions = new ArrayList<AnimationIndex>();
		frames = new ArrayList<AnimationFrame>();

		String xml = Gdx.files.internal(xmlFile).readString();

		XmlReader parser = new XmlReader();
		Element root = parser.parse(xml);

		Array<Element> textures = root.getChildrenByName("tex");

		for (int i = 0; i < textures.size; i++)
		{
			String name = textures.get(i).getAttribute("n");

			boolean found = false;

			// Only the first InternalAnimator with a matching name is bound; setting j to the size
			// ends the loop.
			for (int j = 0; j < internals.size(); j++)
			{
				if (internals.get(j).name.equals(name))
				{
					found = true;
					internals.get(j).index = textures.get(i).getIntAttribute("i");
					j = internals.size();

				}
			}

			if (!found)
			{

				int index = textures.get(i).getIntAttribute("i");
				AnimationIndex animIndex = new AnimationIndex();
				animIndex.index = index;

				animIndex.textureRegion = textureManager.getTextureRegion(name);
				if (animIndex.textureRegion == null)
				{
					Gdx.app.log("Animator", "Could not find " + name);
				}
				// Added even when the lookup failed, so draw logs a message each time this index
				// is used.
				this.textureRegions.add(animIndex);
			}
		}

		Array<Element> frameElements = root.getChildrenByName("frame");

		for (int i = 0; i < frameElements.size; i++)
		{
			AnimationFrame frame = new AnimationFrame();
			frames.add(frame);

			Element child = frameElements.get(i);
			// Every child element of a frame becomes a placement, whatever its tag name.
			for (int j = 0; j < child.getChildCount(); j++)
			{
				Element kid = child.getChild(j);
				AnimationChild animChild = new AnimationChild();
				animChild.textureId = kid.getIntAttribute("s");
				animChild.x = kid.getFloatAttribute("x");
				// y, rotation and anchorY are stored negated, which flips the file's vertical axis
				// and rotation direction. x and anchorX are kept as written.
				animChild.y = -kid.getFloatAttribute("y");
				animChild.scaleX = kid.getFloatAttribute("sx");
				animChild.scaleY = kid.getFloatAttribute("sy");
				animChild.rotation = -kid.getFloatAttribute("r");
				// Anchors missing from the file stay at the default of 0.
				if (kid.getAttributes().containsKey("ax"))
					animChild.anchorX = kid.getFloatAttribute("ax");
				if (kid.getAttributes().containsKey("ay"))
					animChild.anchorY = -kid.getFloatAttribute("ay");

				frame.children.add(animChild);
			}
		}

		// Starting the clock here means the first draw counts only the time since loading.
		lastFrame = System.currentTimeMillis();
	}

	public void gotoAndStop(int frame)
	{
		// Indices past the end are clamped to the last frame; smaller values are used as given.
		currentFrame = frame >= frames.size() ? frames.size() - 1 : frame;
		playing = false;
	}

	public void stop()
	{
		playing = false;
	}

	public boolean getPlaying()
	{
		return this.playing;
	}

	/**
	 * Resumes playback of a movie clip
	 * 
	 * 
	 */
	public void play()
	{
		if (playing == false)
		{
			// The clock resets only when resuming, so time spent stopped does not become skipped
			// frames.
			lastFrame = System.currentTimeMillis();

			playing = true;
		}
	}

	/**
	 * Jumps to a specific frame and plays the timeline from there
	 * 
	 * @param frame
	 *            frame number to drop on
	 */
	public void gotoAndPlay(int frame)
	{
		if (playing == false)
		{
			lastFrame = System.currentTimeMillis();

			playing = true;
		}

		currentFrame = frame >= frames.size() ? frames.size() - 1 : frame;
	}

	/**
	 * returns current frame
	 * 
	 * @return current frame
	 */
	public int getCurrentFrame()
	{

		return currentFrame;
	}

	public int getNumFrames()
	{
		return frames.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(SpriteBatch batch)
	{
		if (this.visible)
		{
			if (playing)
			{
				long time = System.currentTimeMillis();
				// Integer division gives the step: at 24 fps it is 41 ms. If 100 ms has passed,
				// the loop advances twice (100 > 41, then 59 > 41) and carries 18 ms forward. An
				// elapsed time of exactly 41 ms does not advance.
				while (time - lastFrame > 1000 / frameRate)
				{

					lastFrame = lastFrame + (1000 / frameRate);
					currentFrame++;

					// Playback loops: stepping past the last frame wraps to 0.
					if (currentFrame >= frames.size())
					{
						currentFrame = 0;
					}
				}
			}

			if (this.simpleCulling)
			{
				Point p = getGlobal(new Point(x, y));
				float rx = (float) p.x;
				float ry = (float) p.y;
				// test for culling

				if (this.x + rx >= -(AVGame.getScreenWidth() / 2)
						&& this.x + rx <= (AVGame.getScreenWidth() / 2)
						&& this.y + ry >= -AVGame.getScreenHeight() / 2
						&& this.y + ry <= AVGame.getScreenHeight() / 2)
				{

				} else
				{
					return;
				}
			}

			Matrix4 matrix = batch.getTransformMatrix();

			// Translate, then rotate, then scale, so children are placed in the entity's local
			// space. The steps near the end undo this in reverse order, which restores the shared
			// batch matrix for later draws.
			matrix.translate(x, y, 0);
			matrix.rotate(0, 0, 1, rotation);
			matrix.scale(scaleX, scaleY, 1);
			batch.setTransformMatrix(matrix);

			ArrayList<AnimationChild> children = frames.get(currentFrame).children;

			for (int i = 0; i < children.size(); i++)
			{

				AnimationChild child = children.get(i);
				int textureRegionId = child.textureId;

				// A linear search by index; only the first matching region is drawn.
				for (int j = 0; j < textureRegions.size(); j++)
				{
					if (textureRegions.get(j).index == textureRegionId)
					{
						AVTextureRegion t = textureRegions.get(j).textureRegion;

						if (t == null)
						{
							Gdx.app.log("Animator", "could not find " + textureRegions.get(j).index);
						}
						else
						{
							// Example: region width 100, scaleX 2, anchorX 0.5 gives an origin of
							// 50, so the sprite is drawn at child.x - 50 - trimX, and the batch
							// scales and rotates it about its middle.
							float myXPos = child.x
									- (t.getRegionWidth() * child.anchorX)
									- t.getTrimX();
							// The y origin is subtracted like x, but trimY is added back, whereas
							// trimX is subtracted.
							float myYPos = child.y
									- ((t.getRegionHeight() * child.anchorY) - t
											.getTrimY());

							batch.draw(t, myXPos,
									myYPos,
									t.getRegionWidth() * child.anchorX,
									t.getRegionHeight() * child.anchorY,
									t.getRegionWidth(), t.getRegionHeight(),
									child.scaleX, child.scaleY, child.rotation);
						}

						j = textureRegions.size();
					}

				}

				// The same index may also name a nested animator. It takes the child's position
				// and rotation (not its scale) and draws under this animator's matrix, so both
				// transforms combine.
				for (int j = 0; j < internals.size(); j++)
				{
					if (internals.get(j).index == textureRegionId)
					{
						Animator kid = internals.get(j).child;

						kid.setPosition(child.x, child.y);
						kid.rotation = child.rotation;
						kid.draw(batch);

						j = internals.size();
					}
				}
			}

			matrix.scale(1 / scaleX, 1 / scaleY, 1);
			matrix.rotate(0, 0, 1, -rotation);
			matrix.translate(-x, -y, 0);
			batch.setTransformMatrix(matrix);
		}
	}

	public void setFrameRate(int rate)
	{
		// A rate of zero or less becomes 1 and stops playback. This keeps the 1000 / frameRate
		// step in draw from dividing by zero.
		if (rate <= 0)
		{
			frameRate = 1;
			stop();
		} else
		{
			this.frameRate = rate;
		}
	}

	@Override
	public float getWidth()
	{
		// Spans from min(0, leftmost x) to max(0, rightmost x + unscaled region width) in the
		// current frame. Example: children at x -20 and 50 with width 30 give 80 - (-20) = 100.
		// A child with no region (a nested animator or a missing one) counts only its x to the min.
		float minX = 0;
		float maxX = 0;

		for (int i = 0; i < frames.get(currentFrame).children.size(); i++)
		{
			AnimationChild child = frames.get(currentFrame).children.get(i);

			if(child.x < minX)
			{
				minX = child.x;
			}
			
			AVTextureRegion t = null;
					
			for (int j = 0; j < textureRegions.size(); j++)
			{
				if(textureRegions.get(j).index ==  child.textureId)
				{
					t = textureRegions.get(j).textureRegion;
				}
			}
			
			if(t != null && child.x + t.getRegionWidth() > maxX)
			{
				maxX = child.x + t.getRegionWidth();
			}

		}
		
		return (maxX-minX);
	}
	
	/**
	 * Same approach as getWidth, along y. Example: children at y -10 and 40 with region height 20
	 * give max(0, 60) - min(0, -10) = 70.
	 */
	@Override
	public float getHeight()
	{
		
		float minY = 0;
		float maxY = 0;

		for (int i = 0; i < frames.get(currentFrame).children.size(); i++)
		{
			AnimationChild child = frames.get(currentFrame).children.get(i);

			if(child.y < minY)
			{
				minY = child.y;
			}
			
			AVTextureRegion t = null;
					
			// Unlike draw, this keeps the last matching entry rather than the first.
			for (int j = 0; j < textureRegions.size(); j++)
			{
				if(textureRegions.get(j).index ==  child.textureId)
				{
					t = textureRegions.get(j).textureRegion;
				}
			}
			
			if(t != null && child.y + t.getRegionHeight() > maxY)
			{
				maxY = child.y + t.getRegionHeight();
			}

		}
		
		return (maxY-minY);

		
	}
}
