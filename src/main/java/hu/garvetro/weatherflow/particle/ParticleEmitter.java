/*
 * Emits particles on a timer: resume() or startEmission() schedule a repeating task on the
 * emitter's own Timer, and each run of that task notifies observers with the string "emit".
 * getParticle() builds a new particle on each call, randomised around the configured base values.
 * pause() and stopEmission() cancel the task. cleanup() removes observers, stops the timer for
 * good and marks the emitter shut down, after which every method that runs check() fails.
 */
package hu.garvetro.weatherflow.particle;

import hu.garvetro.util.Preconditions;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class ParticleEmitter extends Observable {

	private static final boolean LOCAL_LOGV = false;
	
	private static final String TAG = ParticleEmitter.class.getSimpleName();

	/**
	 * The repeating task currently scheduled, or null while paused or stopped; resume() is the
	 * only place one is scheduled and it cancels the old one first.
	 */
	private TimerTask mEmitterTask;

	/**
	 * Set only by cleanup(); volatile, so the setters, which are not synchronized, still read its
	 * latest value in check().
	 */
	private volatile boolean mIsShutDown=false;

	public synchronized boolean isShutDown() {
		return mIsShutDown;
	}

	/**
	 * Base time between emissions in seconds; resume() turns it into the timer period in
	 * milliseconds.
	 */
	private double emissionFrequency = 0.2f;

	/**
	 * Full width of the random jitter on that time: with both at 0.2 the delay falls between 0.1
	 * and 0.3 s.
	 */
	private double emissionFrequencyRange = 0.2f;

	private Point startSpeed = Point.of(1, 1);

	private Point startSpeedVariation = Point.of(0, 0);

	private double lifeTime = 1.0;

	private double lifeTimeVariation = 1.0;

	private double startAlpha = 1.0;

	private double alphaVariation = 0;

	private double scale=1.0;
	
	private double scaleVariation = 0;

	private Point emitterPosition = Point.of(0, 0);

	private Point emitterSize = Point.of(1, 0);

	/**
	 * Number of slots across the emitter's width that successive particles cycle through.
	 */
	private double emitterSegments = 5f;

	/**
	 * Counts the particles made so far and picks the slot of the next one.
	 */
	private double counter = 0f;
	

	/**
	 * Owned by this emitter and set to null by cleanup().
	 */
	private Timer mTimer = new Timer("particleTimer");

	/**
	 * Each randomised value is base + (random - 0.5) * variation, so it lies within half the
	 * variation either side of the base: with lifeTime 1.0 and variation 1.0 the lifetime is
	 * between 0.5 and 1.5 s.
	 */
	public synchronized ParticleData getParticle() {
		check();
		
		ParticleData.Builder pBuilder = new ParticleData.Builder();
		pBuilder.startAlpha(startAlpha
				+ (Math.random() - 0.5) * alphaVariation);
		pBuilder.lifeTime(lifeTime + (Math.random() - 0.5) * lifeTimeVariation);
					
			// particles are spread over the emitter's segments in turn, across the emitter's width
			// centred on position.x, as y is centred on position.y
			double x = (emitterPosition.x - emitterSize.x / 2) + counter
					% emitterSegments * emitterSize.x / emitterSegments;
			// Height is spread at random, not in slots.
			double y = (Math.random() - 0.5) * emitterSize.y
					+ emitterPosition.y;
			
			pBuilder.position(Point.of(x, y));
			
			
				
		
		
				double newScale = (scale + (Math.random() - 0.5) * scaleVariation);
				pBuilder.scale(newScale);
			
				// With position.x 0, width 10 and 5 segments, counters 0 to 4 give x = -5, -3, -1,
				// 1 and 3, and counter 5 starts over at -5.
				counter++;
			
		
		

		double speedX = (Math.random() - 0.5) * startSpeedVariation.x
				+ startSpeed.x;
		double speedY = (Math.random() - 0.5) * startSpeedVariation.y
				+ startSpeed.y;
		pBuilder.speed(Point.of(speedX, speedY));
		
		return pBuilder.build();
	}

	/**
	 * Same effect as resume(), which also cancels any running task first, but this one holds the
	 * lock.
	 */
	public synchronized void startEmission() {
		check();
		cleanupEmitterTask();
		resume();
	}

	public synchronized void stopEmission() {
		check();
		cleanupEmitterTask();
	}

	/**
	 * Observers are removed and the task stopped before the shut-down flag is set, because both of
	 * those calls run check() and would fail afterwards.
	 */
	public synchronized void cleanup() {
		check();
		
		deleteObservers();
		stopEmission();
		if (mTimer != null) {
			// cancel() discards every scheduled task and lets the timer thread end once a running
			// task finishes; purge() then clears cancelled tasks from its queue.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		mIsShutDown=true;
	}

	private void cleanupEmitterTask() {
		if (mEmitterTask != null) {
			mEmitterTask.cancel();
			mEmitterTask = null;
		}
	}

	public void setScaleVariation(double scaleVariation) {
		check();
		this.scaleVariation = scaleVariation;
	}

	/**
	 * Float overload; it stores into the same field as the double version below.
	 */
	public void setEmissionFrequencyRange(float emissionFrequencyRange) {
		check();
		this.emissionFrequencyRange = emissionFrequencyRange;
	}

	public void setStartSpeed(Point startSpeed) {
		check();
		this.startSpeed = startSpeed;
	}

	public void setStartSpeedVariation(Point startSpeedVariation) {
		check();
		this.startSpeedVariation = startSpeedVariation;

	}

	public void setLifeTime(double lifeTime) {
		check();
		this.lifeTime = lifeTime;

	}

	public void setLifeTimeVariation(double lifeTimeVariation) {
		check();
		this.lifeTimeVariation = lifeTimeVariation;
	}

	public void setScale(double scale) {
		check();	
		this.scale = scale;
	}

	public void setEmitterPosition(Point emitterPosition) {
		check();
		this.emitterPosition = emitterPosition;
	}

	public void setEmitterSize(Point emitterSize) {
		check();
		this.emitterSize = emitterSize;
	}

	/**
	 * A new value applies only at the next resume(), since a running task keeps the period it was
	 * scheduled with.
	 */
	public void setEmissionFrequency(double emissionFrequency) {
		check();
		this.emissionFrequency = emissionFrequency;
	}

	public void setEmissionFrequencyRange(double emissionFrequencyRange) {
		check();
		this.emissionFrequencyRange = emissionFrequencyRange;
	}

	public void setEmitterSegments(double emitterSegments) {
		check();
		this.emitterSegments = emitterSegments;

	}

	@Override
	public void addObserver(Observer observer) {
		check();
		super.addObserver(observer);
	}

	private void check() {
		Preconditions.checkState(!mIsShutDown,
				"Particle Emitter is shut down.");
	}
	
	@Override
	public synchronized void deleteObservers() {
		check();
		super.deleteObservers();
	}

	@Override
	public synchronized void deleteObserver(Observer observer) {
		check();
		super.deleteObserver(observer);
	}

	/**
	 * Runs on the timer thread; setChanged() is required, or notifyObservers() sends nothing.
	 */
	private class EmitterTask extends TimerTask {

		@Override
		public void run() {
			setChanged();
			notifyObservers("emit");
		}
	};

	

	/**
	 * Same as stopEmission() without the lock; resume() restarts with a freshly drawn delay.
	 */
	public void pause() {
		check();
		cleanupEmitterTask();
	}

	public void resume() {
		check();
		// A running task is cancelled first, so that a resume never leaves two tasks emitting.
		cleanupEmitterTask();
		// Jitter is drawn once per resume(), not per emission: with the defaults a draw of 0.75
		// gives 0.2 + 0.2 * 0.25 = 0.25 s, a fixed 250 ms period.
		double delay = emissionFrequency
				+ (emissionFrequencyRange * (Math.random() - 0.5));
		// A jitter result under 1 ms, which the timer would refuse as its period, is raised to 10 ms.
		if (delay < 0.001)
			delay = 0.01;
		// An initial delay of 0 sends the first "emit" at once; later ones follow at the fixed
		// rate.
		mTimer.scheduleAtFixedRate(mEmitterTask = new EmitterTask(), 0,
				(long) (1000f * delay));
	}

	

	

}
