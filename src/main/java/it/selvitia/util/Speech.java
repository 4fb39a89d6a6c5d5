/*
 * Wraps an Android TextToSpeech engine in a small status machine and reports each status change,
 * with any error, to the listener's LiveData. Once set, locale and text are applied by onInit,
 * which calls speak. speak sets the language, speaks the text with the current request count as
 * utterance id and moves to SPEAKING; the matching completion returns the status to READY. stop
 * clears the pending text and silences the engine. The tts field must be set before onInit, speak
 * or stop reach it.
 */
package it.selvitia.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.teletext.TeletextViewModel;

import java.util.HashMap;
import java.util.Locale;

import widget.compat.DebugConfig;

public final class Speech implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	
	public enum SpeechStatus {
		UNINITIALIZED,
		INITIALIZING,
		READY,
		SPEAKING,
		SHUTDOWN
	}

	public enum SpeechError {
		FAILURE,
		TTS_DATA_NOT_INSTALLED,
		LANG_MISSING_DATA,
		LANG_NOT_SUPPORTED
	}

	public static interface StatusListener {
	}

	// Parameters
	public final Context context;
	public final int requestCode;
	public final StatusListener listener;

	// Vars
	public SpeechStatus status;
	public Locale locale;
	public String text;

	public TextToSpeech tts;
	public int requestCount;

	public Speech(Context context, StatusListener listener) {
		if (DebugConfig.enabled) Log.i("Speech", "Executing initialization");

		this.context = context;
		this.requestCode = 1001;
		this.listener = listener;
		status = SpeechStatus.UNINITIALIZED;
	}

	/**
	 * The listener must be a TeletextViewModel; any error is posted before the status.
	 */
	public void setStatus(SpeechStatus status, SpeechError error) {
		if (DebugConfig.enabled) Log.i("Speech", "New speech status: " + status + (error != null ? ", due to error: " + error : ""));

		this.status = status;
		// Posted, since the engine reports a finished utterance on its own thread.
		if (listener != null) {
			if (error != null)
				((TeletextViewModel) listener).speechError.postValue(error);
			((TeletextViewModel) listener).speechStatus.postValue(status);
		}
	}

	/**
	 * Silence any spoken text.
	 */
	public void stop() {
		if (DebugConfig.enabled) Log.i("Speech", "Silencing");

		// Skip if still being initialized
		if (status == SpeechStatus.INITIALIZING) {
			if (DebugConfig.enabled) Log.i("Speech", "Silencing ignored while initializing");
			return;
		}

		// Remove the pending text
		locale = null;
		text = null;

		// Only a running utterance needs stopping; in other states, clearing the text is enough.
		if (status == SpeechStatus.SPEAKING) {
			tts.stop();
			setStatus(SpeechStatus.READY, null);
		}
	}

	public void speak() {

		// Set the new language
		if (locale != null) {
			int result = tts.setLanguage(locale);
			if (result < 0) {
				switch (result) {
				case TextToSpeech.LANG_MISSING_DATA:
					setStatus(SpeechStatus.READY, SpeechError.LANG_MISSING_DATA);
					break;
				case TextToSpeech.LANG_NOT_SUPPORTED:
					setStatus(SpeechStatus.READY, SpeechError.LANG_NOT_SUPPORTED);
					break;
				default:
					setStatus(SpeechStatus.READY, SpeechError.FAILURE);
					break;
				}
				return;
			}
		}

		// If no text, don't continue
		if (text == null) {
			setStatus(SpeechStatus.READY, null);
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// onUtteranceCompleted compares this id, so completions of earlier requests are ignored.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(requestCount));
		// QUEUE_FLUSH drops anything still queued in the engine.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);

		setStatus(SpeechStatus.SPEAKING, null);
	}

	@Override
	public void onInit(int status) {
		// An init result arriving after shutdown is ignored.
		if (this.status == SpeechStatus.SHUTDOWN)
			return;

		if (status == TextToSpeech.ERROR) {
			setStatus(SpeechStatus.UNINITIALIZED, SpeechError.FAILURE);
			return;
		}

		// Registered only after a successful init; any text set in the meantime is then spoken.
		tts.setOnUtteranceCompletedListener(this);

		speak();
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		if (status == SpeechStatus.SHUTDOWN)
			return;

		// Stale ids are ignored: with requestCount 2, a completion for "1" leaves the status
		// unchanged.
		if (!utteranceId.equals(String.valueOf(this.requestCount)))
			return;

		setStatus(SpeechStatus.READY, null);
	}
}
