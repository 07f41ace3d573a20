package net.obmerix.letslearn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

// Main Class for Game Play View!
public final class GamePlayView extends View 
{	
	/**
	 * Null until onSizeChanged, yet update and onDraw both read it.
	 */
	private Point size;
	
	// Screen Size ( not device size )...
	private int screenWidth = 1280, screenHeight = 768;
	private int deviceWidth, deviceHeight;
	private float xMultiplier, yMultiplier;
	
	private Timer gameTimer;
	
	private Paint paint;
	private Random random;
	private Bitmap currentWordImage;
	private List<FallingLetter> fallingLetters;
	private List<SpriteAnimation> animationList, effectList;
	
	// Sprite-Animation templates defined in the GameMenuActivity...
	private SpriteAnimation SAMisc, SAExplosion, SACorrect;
	
	private int level, randomWord; 
	private String currentWordArabic, currentWordEnglish;
	private static final int SIZE_TEXT_TIME = 60;
	private PointF wordImageLocation;
	private float seconds;
	private int score, wordCount;
	private boolean gameOver;
	
	// Components for Loading Indicators ( for now only text )
	private float loadHint, loadTime, loadSpeed;
	
	private int currentLetterIndex, availableWordAppeared;
	private float nextFallingLetterFrameCount, timeFrameRatio;
	
	// The delay range of how long till next FallingLetters appear on the screen...
	private float fallingLetterDelay; 
	
	private Path hintLinePath;
	private DashPathEffect hintLineEffect;
	
	// Bitmaps for the >Score Screen<
	private Bitmap[] gameOverImages;
	
	// Counter for showing Hint...
	private int showingHintFrames;
	
	// Multiplayer mode related fields...
	private boolean multiplayer;
	private boolean hosting, connection;
	private Server server;
	private Client client;
	private float multi_time;
	private String multi_score, multi_user;
	private String user;
	
	// TextViews shown at the top of the UI
	private TextView TVScore, TVDifficulty, TVWordCount;
	
	public GamePlayView(Context context)
	{
		super(context);
		init();
	}

	public GamePlayView(Context context, AttributeSet attr)
	{
		super(context, attr);
		init();
	}
	
	public GamePlayView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		init();
	}
	
	public void setTextViews(TextView tvscore, TextView tvdiff, TextView tvcount)
	{
		TVScore = tvscore;
		TVScore.setText("Score : 0 pts");
		
		TVDifficulty = tvdiff;
		TVDifficulty.setText("Level 1");
		
		TVWordCount = tvcount;
		TVWordCount.setText("0 words");
	}
	
	private void init()
	{
		// The templates are static on GameMenuActivity and must exist before this view is
		// constructed.
		SAMisc = GameMenuActivity.SAMisc.instantiate(new PointF());
		SACorrect = GameMenuActivity.SACorrect.instantiate(new PointF());
		SAExplosion = GameMenuActivity.SAExplosion.instantiate(new PointF());
		
		multiplayer = false;
		connection = true;
		score = 0;
		
		random = new Random();
		setOnTouchListener( 
			new OnTouchListener()
			{
				public boolean onTouch(View view, MotionEvent event)
				{
					executeTouchEvent(event);
					// Returning false leaves the event unconsumed for the view's own handling.
					return false;
				}
			});
	
		server = null; client = null; 
		multi_time = 100f;
		multi_user = ""; multi_score = "0";
		
		// randomWord indexes parallel arrays (Arabic and English words, image IDs and both sound
		// lists), which must be equally long.
		randomWord = random.nextInt(Constants.arabicWordList.length);	
		currentWordArabic = Constants.arabicWordList[randomWord];
		currentWordEnglish = Constants.englishWordList[randomWord];
		currentWordImage = BitmapFactory.decodeResource(getResources(), Constants.wordImageListIDs[randomWord]);
		
		hintLinePath = new Path();
		hintLineEffect = new DashPathEffect(new float[] {10, 20}, 0);
		
		gameOver = false;
		wordCount = 0;
		level = 1;
		loadHint = loadSpeed = loadTime = 0;
		
		// Countdown of random letters before the next letter of the current word falls...
		availableWordAppeared = 6;
		currentLetterIndex = 0;
		
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		
		// Initializing the Bitmap array of the >Score Screen<
		// These Bitmaps will be used only on the Score Screen images...
		SpriteAnimation gameoverimages = SAMisc.instantiate(new PointF());
		gameoverimages.play();
		gameoverimages.play();
		
		// The images are taken once, after successive play() calls, and reused on every score
		// screen.
		gameOverImages = new Bitmap[3];
		gameoverimages.play();
		gameOverImages[0] = gameoverimages.getSprite();
		gameoverimages.play();
		gameOverImages[1] = gameoverimages.getSprite();
		gameoverimages.play();
		gameOverImages[2] = gameoverimages.getSprite();
				
		seconds = 100;
		
		fallingLetters = new ArrayList<FallingLetter>();
		nextFallingLetterFrameCount = 0;
		fallingLetterDelay = 50;
		
		// These two Lists of SpriteAnimation are used in the onDraw function
		// To output any Sprite, add a SpriteAnimation of that Sprite to these two Lists...
		
		// effect list is used to draw temporary Sprites of significance ( like the Hint effect )
		animationList = new ArrayList<SpriteAnimation>();
		effectList = new ArrayList<SpriteAnimation>();
		
		gameTimer = new Timer();
		
		// The first tick comes after 1000 ms, then every 33 ms at a fixed rate, about 30 per
		// second.
		gameTimer.scheduleAtFixedRate(
			new TimerTask()
			{
				@Override
				public void run()
				{
					update();
				}
			}, 1000, 33);		
	}
	
	public void setUser(String s)
	{
		user = s;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		size = new Point(w, h);
		System.out.println(w);
		// For w 1280 this is x 472. The image itself is drawn at y * 0.3, i.e. 30.
		wordImageLocation = new PointF( (w - 100) * 0.4f, 100);
		
		// Pixels per game second, fixed from seconds at layout time. With h 768 and 100 s this
		// gives 7.68, so the timer bar fills the full height at 100 s and reaches past the top
		// after bonus time.
		timeFrameRatio = h / seconds;
		
		deviceHeight = h;
		deviceWidth = w;
		
		// Both are 1, so every coordinate multiplied by them in onDraw stays in device pixels.
		xMultiplier = 1;
		yMultiplier = 1;
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
	}
	
	/**
	 * Runs on the Timer thread every 33 ms, not on the UI thread, which is why the redraw at the
	 * end is requested with postInvalidate rather than invalidate. It holds the view's lock, as
	 * onDraw, touches and endGame do, since all of them go over the same lists.
	 */
	public synchronized void update()
	{
		// In multiplayer one of server and client must be set. A null server means the client is
		// used.
		if(multiplayer)	
			connection = (server == null) ? client.isConnected() : server.isClientConnected();
		
		// Each tick takes 0.03 from every countdown while the period is 0.033 s, so 100 game
		// seconds last about 3334 ticks, roughly 110 real seconds.
		if(!gameOver)
		{
			// The timer ticks every 33 ms, so about 0.03 seconds pass per tick
			
			seconds -= 0.03f;
			multi_time -= 0.03f;
			
			loadHint -= 0.03f;
			loadSpeed -= 0.03f;
			loadTime -= 0.03f;

			if(nextFallingLetterFrameCount < 0)
			{
				FallingLetter letter;
				
				// Creates either the next letter of the current word or a random letter. A word that
				// was just completed by touch is replaced further down, so a random letter comes
				// this tick...
				if(availableWordAppeared < 0 && currentLetterIndex < currentWordArabic.length())
				{
					// Only a single space is skipped, the same way receiveTouch skips it, so both
					// agree on the current index.
					if(currentWordArabic.charAt(currentLetterIndex) == ' ')
						currentLetterIndex++;
					
					// Letters start 50 px below the bottom of the view at an x in [50, size.x - 50).
					// This needs size from onSizeChanged and a width over 100 px, or nextInt fails.
					letter = 
						new FallingLetter(
							currentWordArabic.charAt(currentLetterIndex), 
							new PointF(random.nextInt(size.x - 100) + 50, size.y + 50), 
							7 + random.nextFloat() * 10, 
							120, 
							Constants.COLORS[random.nextInt(Constants.COLORS.length)]);
					
					// The counter runs from 6 down to 0 on random letters, and the word letter
					// comes once it drops below 0, so seven random letters separate two word
					// letters.
					availableWordAppeared = 6;
				}
				else
				{
					letter = 
							new FallingLetter(
								Constants.ALPHABET[random.nextInt(Constants.ALPHABET.length)], 
								new PointF(random.nextInt(size.x - 100) + 50, size.y + 50), 
								7 + random.nextFloat() * 10, 
								120, 
								Constants.COLORS[random.nextInt(Constants.COLORS.length)]);
					
					availableWordAppeared--;
				}
				
				fallingLetters.add(letter);
				// The next spawn is 20 to 19+delay ticks away: with delay 50 that is 20..69 ticks
				// (about 0.7 to 2.3 s). With delay 1 after a fast letter event, nextInt(1) is 0
				// and letters come every 20 ticks. The int cast must stay at least 1, since
				// nextInt rejects 0.
				nextFallingLetterFrameCount = random.nextInt( (int) fallingLetterDelay) + 20;
			}
			
			nextFallingLetterFrameCount--;
			
			for(int index = 0; index < fallingLetters.size(); index++)
			{
				fallingLetters.get(index).update();
				
				// Letters rise: y drops by gravity (7 to 17) each tick, so on a 768 px high view one
				// starting at y 818 passes -20 after about 50 to 120 ticks. Touched letters stop moving
				// and stay until their fade ends.
				if(!fallingLetters.get(index).isAlive() || fallingLetters.get(index).location.y < -20)
				{
					fallingLetters.remove(index);
					index--;
				}
			}
			
			for(int index = 0; index < animationList.size(); index++)
			{
				if(animationList.get(index).isOver())
				{
					animationList.remove(index);
					index--;
				}
				else
					animationList.get(index).play();
			}
			
			// Reaching the word length means the word is complete. A new one is drawn at random
			// and may be the same word again.
			if(currentWordArabic.length() == currentLetterIndex)
			{
				currentLetterIndex = 0;
				randomWord = random.nextInt(Constants.arabicWordList.length);	
				
				currentWordArabic = Constants.arabicWordList[randomWord];
				currentWordEnglish = Constants.englishWordList[randomWord];
				
				currentWordImage = BitmapFactory.decodeResource(getResources(), Constants.wordImageListIDs[randomWord]);
			}
			
			// The !gameOver guard makes the sound and the high score entry happen only once.
			if(seconds <= 0)
			{
				gameOver = true;
				GameMenuActivity.playSound(getContext(), R.raw.soundgameover);
				GameMenuActivity.addHighScore(score + "", user);
			}
		}
		
		// Posts the update on the screen...
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		if(isInEditMode())
			return;
		
		// Draws the Timer...
		if(!gameOver)
		{
			paint.setTextScaleX(xMultiplier);
			paint.setColor(Color.rgb(1, 156, 223));
			paint.setAlpha(100);
			canvas.drawRect(0 * xMultiplier, (size.y - seconds * timeFrameRatio) * yMultiplier, 
					size.x * xMultiplier, size.y * yMultiplier, paint);
			
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setAlpha(255);
			paint.setColor(Color.RED);
			paint.setTextSize(SIZE_TEXT_TIME);
			canvas.drawText(toTime( (int) seconds), size.x - 20, 55, paint);
			
			// Draws the game statistics for the multiplayer mode...
			if(multiplayer)
			{
				paint.setTextAlign(Paint.Align.RIGHT);
				paint.setAlpha(255);
				paint.setColor(Color.BLACK);
				paint.setTextSize(30);
				canvas.drawText("Name: " + multi_user, size.x - 20, size.y - 80, paint);
				canvas.drawText("Score: " + multi_score, size.x - 20, size.y - 50, paint);
				canvas.drawText("Time: " + ( (multi_time < 0) ? "Over" : toTime( (int) multi_time) ), size.x - 20, size.y - 20, paint);
			}
			
			// Drawing the three Loading Indicators down-left...
			paint.setTextAlign(Paint.Align.LEFT);
			if(loadHint > 0)
			{
				paint.setColor(Color.BLACK);
				paint.setTextSize(30);
				canvas.drawText( (int)loadHint + "sec.", 20 * xMultiplier, (size.y - 20) * yMultiplier, paint);
				
			}
			if(loadSpeed > 0)
			{
				paint.setColor(Color.BLACK);
				paint.setTextSize(30);
				canvas.drawText( (int)(loadSpeed) + "sec.", 20 * xMultiplier, (size.y - 100) * yMultiplier, paint);
				
			}
			if(loadTime > 0)
			{
				paint.setColor(Color.BLACK);
				paint.setTextSize(30);
				canvas.drawText( (int)loadTime + "sec.", 20 * xMultiplier, (size.y - 290) * yMultiplier, paint);
			}
			
			// Draws the Hint circles and lines while hint frames remain...
			if(showingHintFrames > 0)
			{
				// This is counted per onDraw, not per tick. Each tick posts one redraw, so 300
				// frames is about 10 s.
				showingHintFrames--;
				
				paint.setStrokeWidth(5);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE);
				
				hintLinePath.reset();
				for(int index = 0; index < fallingLetters.size(); index++)
				{
					// Circles every falling letter found anywhere in the rest of the word still to
					// collect, not just the next letter.
					if( currentWordArabic.substring(currentLetterIndex).contains( fallingLetters.get(index).letter + "") )
					{
						paint.setPathEffect(null);
						canvas.drawCircle(fallingLetters.get(index).location.x * xMultiplier, fallingLetters.get(index).location.y * yMultiplier, 60 * xMultiplier, paint);
						
						paint.setPathEffect(hintLineEffect);
						
						hintLinePath.moveTo(fallingLetters.get(index).location.x * xMultiplier, (fallingLetters.get(index).location.y - 60) * yMultiplier);
						// The dashed line ends at image x + 70 and at half of (image y + 80), i.e.
						// 90 for y 100.
						hintLinePath.lineTo( (wordImageLocation.x + 70) * xMultiplier, ( (wordImageLocation.y + 80) * yMultiplier) * 0.5f );
						
						
						canvas.drawPath(hintLinePath, paint);
					}	
				}
				
				
				paint.setStyle(Paint.Style.FILL);
				paint.setPathEffect(null);
			}
			
			// Actual gameplay drawings starts here. Like, Word to be Scored.
			canvas.drawBitmap(currentWordImage, wordImageLocation.x * xMultiplier, (wordImageLocation.y * yMultiplier) * 0.3f, paint);
			
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(60);
			paint.setColor(Color.RED);
			canvas.drawText(currentWordEnglish, (size.x * 0.01f) * xMultiplier, (wordImageLocation.y + 100) * yMultiplier, paint);
			
			
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(currentWordArabic, (size.x * 0.99f) * xMultiplier, (wordImageLocation.y + 100) * yMultiplier, paint);
			
			paint.setTextSize(100);
			paint.setColor(Color.BLUE);
			canvas.drawText(currentWordArabic.substring(0, currentLetterIndex), (size.x * 0.7f) * xMultiplier, ( (wordImageLocation.y + 180) * yMultiplier ), paint);
			
			// Drawing all the falling letters here!
			paint.setAlpha(255);
			paint.setTextAlign(Paint.Align.CENTER);
			for(int index = 0; index < fallingLetters.size(); index++)
			{
				paint.setAlpha(255);
				
				paint.setColor(fallingLetters.get(index).color);
				paint.setTextSize(fallingLetters.get(index).size);
				
				canvas.drawText(fallingLetters.get(index).letter + "", 
						fallingLetters.get(index).location.x * xMultiplier, 
						fallingLetters.get(index).location.y * yMultiplier, paint);	
			}	
			
			// All other GamePlayView's SpriteAnimations are drawn here...
			paint.setAlpha(255);
			for(int index = 0; index < animationList.size(); index++)
				canvas.drawBitmap(animationList.get(index).getSprite(), 
					animationList.get(index).getPosition().x * xMultiplier, 
					animationList.get(index).getPosition().y * yMultiplier, paint);
			for(int index = 0; index < effectList.size(); index++)
			{
				// Each effect grows by 0.1 per frame and is removed once its x scale exceeds 6.
				if(effectList.get(index).getScale().x < 1)
					canvas.scale(effectList.get(index).getScale().x, effectList.get(index).getScale().y);
				else
					canvas.scale(1, 1);
				
				effectList.get(index).setScale(effectList.get(index).getScale().x + 0.1f, effectList.get(index).getScale().y + 0.1f);
				
				canvas.drawBitmap(effectList.get(index).getSprite(), 
					40 + effectList.get(index).getPosition().x * xMultiplier, 
					effectList.get(index).getPosition().y * yMultiplier + 25, paint);
				
				if(effectList.get(index).getScale().x > 6f)
				{
					effectList.remove(index);
					index--;
				}
			}
			
			// Slowly restores the falling letter delay after a fast letter event...
			if(fallingLetterDelay < 50)
				fallingLetterDelay += 0.05;
		}
		else
		{
			// Draws the Score Screen if GameOver is True...
			if(seconds < 0)
			{
				// Reached only when time ran out. After endGame with time left, seconds stays
				// positive and nothing is drawn here.
				paint.setColor(Color.GREEN);
				paint.setAlpha(150);
				
				canvas.drawRect(30 * xMultiplier, 30 * yMultiplier, (size.x - 30) * xMultiplier, 
						(size.y - 30) * yMultiplier, paint);
				
				paint.setColor(Color.RED);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("Game Over!", (size.x * 0.5f) * xMultiplier, 100 * yMultiplier, paint);
				
				
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTextSize(30);
				paint.setColor(Color.BLUE);
				canvas.drawText("User: " + user, 50 * xMultiplier, 150 * yMultiplier, paint);
				
				paint.setColor(Color.BLUE);
				canvas.drawText("Score: " + score, 50 * xMultiplier, 220 * yMultiplier, paint);
				
				paint.setColor(Color.BLUE);
				// The three grades are below 100, 100 to 199, and 200 and above.
				if(score < 100)
				{
					canvas.drawText("You can do better!", (size.x * 0.7f) * xMultiplier, 350 * yMultiplier, paint);
					canvas.drawBitmap(gameOverImages[0], (size.x * 0.75f) * xMultiplier, 100 * yMultiplier, paint);
				}
				else if(score < 200)
				{
					canvas.drawText("Good One!", (size.x * 0.7f) * xMultiplier, 350 * yMultiplier, paint);
					canvas.drawBitmap(gameOverImages[1], (size.x * 0.75f) * xMultiplier, 100 * yMultiplier, paint);
				}
				else
				{
					canvas.drawText("Wow, Great!", (size.x * 0.7f) * xMultiplier, 350 * yMultiplier, paint);
					canvas.drawBitmap(gameOverImages[2], (size.x * 0.75f) * xMultiplier, 100 * yMultiplier, paint);
				}
			}
		}
	}
	
	private synchronized void executeTouchEvent(MotionEvent event)
	{
		// Only the first non-dying letter under the finger is touched. The break keeps one tap
		// from scoring several overlapping letters.
		for(int index = 0; index < fallingLetters.size(); index++)
		{
			if(!fallingLetters.get(index).isDying())
				if( hitTest(fallingLetters.get(index).location, new PointF(event.getX(), event.getY()), 65) )
				{
					fallingLetters.get(index).receiveTouch();
					break;
				}	
		}	
	}
	
	
 	/**
 	 * Two radius-sized squares anchored at each point's top-left overlap exactly when |dx| and
 	 * |dy| are both below radius. For example, a letter at (300,400) and a touch at (350,340) give
 	 * dx 50 and dy -60, both under 65, so it is a hit.
 	 */
 	private boolean hitTest(PointF position1, PointF position2, float radius)
	{
		RectF rect1, rect2;
		rect1 = new RectF(position1.x, position1.y, position1.x + radius, position1.y + radius);
		rect2 = new RectF(position2.x, position2.y, position2.x + radius, position2.y + radius);
		
		return rect1.intersects(rect2.left, rect2.top, rect2.right, rect2.bottom);
	}
	
 	// Converts Raw Time in seconds to Time in Minutes : Seconds format...
 	private String toTime(int sec)
 	{
 		// For example, 125 gives "02:05", 9 gives "00:09" and 600 gives "10:00".
 		String time;
 		
 		// Single-digit seconds get a leading zero...
 		if(sec < 10)
 			time = "00:0" + sec;
 		// Just the Seconds if sec < 60...
 		else if(sec < 60)
 			time = "00:" + sec;
 		// Else the Minutes : Seconds...
 		else
 		{
 			int minute = sec / 60;
 			int second = sec - (minute * 60);
 			
 			if(minute < 10)
 				time = "0" + minute + ":" + ( (second < 10) ? "0" + second : second);
 			else
 				time = minute + ":" + ( (second < 10) ? "0" + second : second);
 		}
 		
 		
 		return time;
 	}
 	
	/**
	 * Cancelling stops further update calls, and purge drops the cancelled task from the timer
	 * queue. Clearing the lists leaves onDraw nothing to draw.
	 */
	public synchronized void endGame()
	{
		setOnTouchListener(null);	
		gameOver = true;
		gameTimer.cancel();
		gameTimer.purge();
		
		fallingLetters.clear();
		effectList.clear();
		animationList.clear();	
	}
	
 	public void playArabic()
	{
		GameMenuActivity.playSound(getContext(), Constants.arabicSoundList[randomWord]);
	}
	
	public void playEnglish()
	{
		GameMenuActivity.playSound(getContext(), Constants.englishSoundList[randomWord]);
	}
	
	public void receiveExtraTimeEvent()
	{
		// Cooldown of 60 game seconds, counted down in update. In multiplayer the new time is sent
		// to the other player.
		if(!(loadTime > 0) )
		{
			loadTime = 60;
			
			effectList.add(SAMisc.instantiate(new PointF(200f, 100f)));
			GameMenuActivity.playSound(getContext(), R.raw.soundclick2);
			
			seconds += 25;
			
			if(multiplayer)
			{	
				if(server == null)
					client.sendInstantMessage(user +
								"<!>" + score + 
								"<!>" + ( (gameOver) ? "Game Over" : seconds) + 
								"<!>");
				else
					server.postPackage(user +
							"<!>" + score + 
							"<!>" + ( (gameOver) ? "Game Over" : seconds) + 
							"<!>");
			}
		}
	}
	
	public void receiveHintEvent()
	{
		// Hint cooldown is 30 game seconds.
		if(!(loadHint > 0) )
		{
			SpriteAnimation effect = SAMisc.instantiate(new PointF(200f, 100f));
			effect.play();
			effectList.add(effect);
			
			loadHint = 30;
			
			GameMenuActivity.playSound(getContext(), R.raw.soundclick2);

			showingHintFrames = 300;
		}
	}
	
	public void receiveFastLetterEvent()
	{
		// Fast-letter cooldown is 45 game seconds.
		if(!(loadSpeed > 0) )
		{
			SpriteAnimation effect = SAMisc.instantiate(new PointF(200f, 100f));
			effect.play();
			effect.play();
			effectList.add(effect);
			
			loadSpeed = 45;
			
			GameMenuActivity.playSound(getContext(), R.raw.soundclick2);
	
			// onDraw adds 0.05 per frame while below 50, so returning from 1 takes about 980
			// frames.
			fallingLetterDelay = 1f;
		}
	}
	
 	public void setClient(Client client)
	{
		this.client = client;
	}
	
	public void setServer(Server server)
	{
		this.server = server;
	}
	
	public void setMultiplayer(boolean value)
	{
		multiplayer = value;
	}
	
 	public void multiplayerUpdate(String message)
	{
		// split drops the trailing empty string after the last "<!>", leaving three fields. The
		// third is the seconds left, or "Game Over" once the other side's time has run out.
		String[] values = message.split("<!>");
		
		multi_user = values[0];
		multi_score = values[1];
		multi_time = values[2].equals("Game Over") ? -1 : Float.parseFloat(values[2]);
	}
 	
	private class FallingLetter
	{
		private int size;
		private float gravity;
		private PointF location;
		private char letter;
		private int color;
		private int alpha;
		private boolean clicked, alive;
		
		public FallingLetter
			(char letter, PointF start, float gravity, int size, int color)
		{
			this.letter = letter;
			location = start;
			this.gravity = gravity;
			this.size = size;
			this.color = color;
			clicked = false;
			alpha = 255;
			alive = true;
		}
		
		/**
		 * A correct letter gives +5 s and +10 pts. A wrong one costs 15 pts, floored at 0. Every
		 * 7th completed word raises the level.
		 */
		public void receiveTouch()
		{
			GamePlayView game = GamePlayView.this;
			
			if(game.currentWordArabic.charAt(game.currentLetterIndex) == ' ')
				game.currentLetterIndex++;
			
			if(game.currentWordArabic.charAt(game.currentLetterIndex) == letter)
			{
				game.currentLetterIndex++;
				game.seconds += 5;
				game.score += 10;	
				
				animationList.add(game.SACorrect.instantiate(new PointF(location.x - 30, location.y - 90)));
				GameMenuActivity.playSound(game.getContext(), R.raw.soundcorrect);
				
				if(game.currentLetterIndex == game.currentWordArabic.length())
				{
					game.wordCount++;
					game.TVWordCount.setText(game.wordCount + " words");
					
					if( (game.wordCount % 7) == 0)
					{
						game.level++;
						game.TVDifficulty.setText("Level " + game.level);
					}
				}
			}
			else
			{
				GameMenuActivity.playSound(game.getContext(), R.raw.soundwrong);
				animationList.add(game.SAExplosion.instantiate(new PointF(location.x - 60, location.y - 160)));
				game.score -= 15;
				
				if(game.score < 0)
					game.score = 0;
			}
			
			// The message is user<!>score<!>seconds<!>, the layout multiplayerUpdate splits on
			// "<!>". Its third field is "Game Over" in place of the seconds once time has run out.
			if(game.multiplayer)
			{
				if(game.server == null)
					game.client.sendInstantMessage(game.user +
									  "<!>" + game.score + 
									  "<!>" + ( (game.gameOver) ? "Game Over" : game.seconds) + 
									  "<!>");
				else
					game.server.postPackage(game.user +
					"<!>" + game.score + 
					"<!>" + ( (game.gameOver) ? "Game Over" : game.seconds) + 
					"<!>");
			}
			
			game.TVScore.setText("Score : " + game.score + " pts");
			
			clicked = true;
		}
		
		public void update()
		{
			if(!clicked)
				location.y -= gravity;
			else if(alive)
			{
				// The fade takes 26 ticks: 255 - 26*10 = -5 is the first value below zero.
				alpha -= 10;
				
				if(alpha < 0)
					alive = false;
			}
		}
		
		/**
		 * Any alpha below 255 means the letter was touched and has started fading, so touch tests
		 * skip it.
		 */
		public boolean isDying()
		{
			return (alpha != 255);
		}
		
		public boolean isAlive()
		{
			return alive;
		}
	}
}
