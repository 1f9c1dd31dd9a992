/*
 * Voice-input panel shown in place of the keyboard. createView builds and sizes the views and
 * shows either the permission prompt or the recorder, depending on the record-audio permission.
 * attachListener, which needs those views, fits the action and delete buttons to the editor and
 * opens a new VoiceSocketClient. Pressing the VoiceView streams audio through that client and
 * polls the reported volume to animate the recorder, while the input listener shows partial text
 * and commits final text. The recording and hasResult flags are shared with
 * DeleteKeyOnTouchListener and the callbacks, and detachListener stops recording and pending
 * animation.
 */
package com.quadeno.inputmethod.labankey.addon.voice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.labankey.GetPermissionsActivity;
import com.quadeno.labankey.notice.NoticeUtils;

import java.util.HashMap;
import java.util.Map;

public class KeyboardVoice extends KeyboardAddOn implements View.OnClickListener {
  /**
   * Shared by every instance; setStatusText uses it to ease the fade-in of each new status.
   */
  private static Interpolator interpolator = new AccelerateDecelerateInterpolator();
  Context context;
  VoiceView voiceView;
  TextView statusText;
  Handler handler;
  /**
   * Last level reported by onVolumeChanged; the recorder animation reads it every 50 ms to size
   * the circle.
   */
  int volume;
  /**
   * Replaced with a new client on each attachListener call, carrying that editor's headers.
   */
  VoiceSocketClient socketClient;
  private ImageButton imageButton;
  private Button actionButton;
  private Button deleteButton;
  private DeleteKeyOnTouchListener deleteKeyListener;
  /**
   * Set in attachListener from the editor's action; onClick passes it only to the audio feedback
   * manager.
   */
  private int actionCode;

  /**
   * True from the start of a recording until it finishes, errors or delivers its final result. It
   * keeps the volume animation reposting and stops onInputViewStarted from overwriting the status.
   */
  boolean recording = false;
  /**
   * Set after a final result is committed; the next delete through the delete key or delete button
   * clears it and logs one analytics event.
   */
  boolean hasResult = false;

  /**
   * Plays the start sound when recording begins; each createView releases the old player and
   * creates a new one.
   */
  MediaPlayer mediaPlayer;

  private VoiceView.OnRecordListener recordListener = new VoiceView.OnRecordListener() {

    @Override
    public boolean shouldStartRecording() {
      mediaPlayer.start();
      setStatusText(context.getResources().getString(R.string.voice_status_listening));

      recording = true;
      socketClient.startListening();
      handler.post(new Runnable() {
        @Override
        public void run() {
          // A volume of 50 gives radius 2.0, and a volume of 0 gives 0.
          float radius = volume / 25f;
          voiceView.animateToRadius(radius);
          if (recording) {
            handler.postDelayed(this, 50);
          }
        }
      });
      return true;
    }

    @Override
    public void onRecordFinished() {
      recording = false;
      socketClient.stopRecording();
      // Passing null removes every pending runnable and message on this handler, which ends the
      // volume animation even if it has already reposted itself.
      handler.removeCallbacksAndMessages(null);
      setStatusText(context.getResources().getString(R.string.voice_status_default));
    }
  };

  private VoiceSocketClient.VoiceInputListener inputListener =
      new VoiceSocketClient.VoiceInputListener() {
    @Override
    public void onVolumeChanged(int v) {
      volume = v;
    }

    @Override
    public void onPartialResult(String result) {
      // Partial text is shown as the status in the accent colour until resetState restores the
      // grey default.
      setStatusText(applyCase(result));
      statusText.setTextColor(0xFF447CFF);
    }

    @Override
    public void onError(int errorCode) {
      switch (errorCode) {
        case -1:    //network error
          Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
          break;
        case -2:    //recorder error
          FirebaseAnalytics.logEvent(context, "ASR", "ASR_ERROR_RECORDER");
          Toast.makeText(context, "Recorder error", Toast.LENGTH_SHORT).show();
          break;
      }
      // Any error code, including codes that show no toast, returns the panel to its idle state.
      resetState();
    }

    @Override
    public void onFinalResult(String text) {
      // An empty final result commits nothing but still resets the panel.
      if (!TextUtils.isEmpty(text)) {
        text = applyCase(text);
        actionListener.commitText(1, text);
        FirebaseAnalytics.logEvent(context, "ASR", "ASR_HAVE_RESULT");
        hasResult = true;
      }
      resetState();
    }

    // Shared by errors and final results. It clears recording so the animation stops reposting,
    // resets the recorder view and restores the grey default status.
    private void resetState() {
      recording = false;
      voiceView.setState(0);
      statusText.setTextColor(0xFF999999);
      setStatusText(context.getResources().getString(R.string.voice_status_default));
    }

    // Cases recognised text to match the keyboard's current mode. Modes 1 and 5 pass it through
    // StringUtils.capitalizeFirst, and modes 3 and 7 upper-case it, so "ok" in mode 7 becomes
    // "OK". Other modes and empty text leave it unchanged.
    private String applyCase(String result) {
      if (!TextUtils.isEmpty(result)) {
        LatinIME ime = LatinIME.getInstance();
        switch (ime.getKeyboardMode()) {
          case 1:
          case 5:
            result = StringUtils.capitalizeFirst(result);
            break;
          case 3:
          case 7:
            result = result.toUpperCase();
            break;
        }
      }
      return result;
    }
  };

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent) {
    context = inflater.getContext();
    // Releasing the player from an earlier createView before creating a new one means repeated
    // inflation does not keep old players holding resources.
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = MediaPlayer.create(context, R.raw.recording_start);
    handler = new Handler(Looper.getMainLooper());
    // A new delete listener is made per view; attachListener later gives it the action listener.
    deleteKeyListener = new DeleteKeyOnTouchListener(this, context);

    View view = inflater.inflate(R.layout.voice, parent, false);
    AddOnUtils.setupView(parent.getContext(), view, !LatinIME.getInstance().shouldShowSuggestionStrip());

    View voiceContainer = view.findViewById(R.id.voice_container);
    View permissionContainer = view.findViewById(R.id.permission_container);
    // Without record-audio permission, the recorder is hidden and the permission prompt with its
    // linked notice is shown. The views below are wired in either case.
    boolean granted = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        == PackageManager.PERMISSION_GRANTED;
    if (!granted) {
      permissionContainer.setVisibility(View.VISIBLE);
      voiceContainer.setVisibility(View.GONE);

      TextView notice = (TextView)view.findViewById(R.id.notice);
      NoticeUtils.wrapUrlSpans(notice, new NoticeUtils.OnLinkClicked() {
        @Override
        public void onLinkClicked(String url) {
          Uri uri = Uri.parse("https://app.example/keyboard/policy");
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
      });
      notice.setMovementMethod(LinkMovementMethod.getInstance());
    } else {
      permissionContainer.setVisibility(View.GONE);
      voiceContainer.setVisibility(View.VISIBLE);
    }

    TextView permissionTitle = (TextView)view.findViewById(R.id.ask_permission_title_text);
    statusText = (TextView)view.findViewById(R.id.status_text);
    voiceView = (VoiceView)view.findViewById(R.id.voice_view);
    voiceView.setRecordListener(recordListener);

    actionButton = (Button)view.findViewById(R.id.action_button);
    actionButton.setOnClickListener(this);
    imageButton = (ImageButton)view.findViewById(R.id.send_button);
    imageButton.setOnClickListener(this);

    deleteButton = (Button)view.findViewById(R.id.delete_button);
    deleteButton.setOnClickListener(this);
    View deleteKey = view.findViewById(R.id.delete_key);
    deleteKey.setOnTouchListener(deleteKeyListener);
    // Tags the delete key with code -4, the same code its touch listener sends.
    deleteKey.setTag(Integer.valueOf(-4));

    View closeVoice = view.findViewById(R.id.close_button);
    closeVoice.setOnClickListener(this);

    TextView permissionButton = view.findViewById(R.id.ask_permission_button);
    permissionButton.setOnClickListener(this);

    float keyboardHeightScale = SettingsValues.getKeyboardScale(context.getResources().getConfiguration().orientation);
    // Scaling happens only when the keyboard is shrunk; at a scale of 1 or more the layout's own
    // sizes stay. Each size is the dimension times the scale, truncated to whole pixels for layout
    // params: a 48 px button at scale 0.8 gives 38.4, laid out at 38 px.
    if (keyboardHeightScale < 1.0f) {
      Resources resources = context.getResources();
      float imageButtonScaledHeight = resources.getDimension(R.dimen.voice_stt_button_size) * keyboardHeightScale;
      float voiceViewScaledSize = resources.getDimension(R.dimen.voice_recorder_size) * keyboardHeightScale;
      float voiceStatusScaledTextSize = resources.getDimension(R.dimen.voice_status_text_size) * keyboardHeightScale;

      float voicePermissionScaledHeight = resources.getDimension(R.dimen.permission_button_text_size) * keyboardHeightScale;
      float sendTextScaledHeight = resources.getDimension(R.dimen.voice_stt_button_text_size) * keyboardHeightScale;
      float voicePermissionTitleScaledHeight = resources.getDimension(R.dimen.voice_notice_text_size) * keyboardHeightScale;
      statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,voiceStatusScaledTextSize);
      actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sendTextScaledHeight);
      permissionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sendTextScaledHeight);
      permissionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, voicePermissionTitleScaledHeight);
      deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sendTextScaledHeight);

      ViewGroup.LayoutParams voiceParams = voiceView.getLayoutParams();
      voiceParams.width = (int) voiceViewScaledSize;
      voiceParams.height = (int) voiceViewScaledSize;

      // The send, action, delete-button, delete-key and close views all share one square size.
      int scaledHeight = (int)imageButtonScaledHeight;
      ViewGroup.LayoutParams imageParams = imageButton.getLayoutParams();
      imageParams.width = scaledHeight;
      imageParams.height = scaledHeight;

      ViewGroup.LayoutParams actionBtnParams = actionButton.getLayoutParams();
      actionBtnParams.width = scaledHeight;
      actionBtnParams.height = scaledHeight;

      ViewGroup.LayoutParams delBtnParams = deleteButton.getLayoutParams();
      delBtnParams.width = scaledHeight;
      delBtnParams.height = scaledHeight;

      ViewGroup.LayoutParams delKeyParams = deleteKey.getLayoutParams();
      delKeyParams.width = scaledHeight;
      delKeyParams.height = scaledHeight;

      ViewGroup.LayoutParams closeVoiceParams = closeVoice.getLayoutParams();
      closeVoiceParams.width = scaledHeight;
      closeVoiceParams.height = scaledHeight;

      ViewGroup.LayoutParams permissionParams = permissionButton.getLayoutParams();
      permissionParams.height = (int)voicePermissionScaledHeight;
    }

    return view;
  }

  @Override
  public void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
    super.attachListener(listener, editorInfo);
    // Requires the listener to be the LatinIME instance. createView must already have run, so that
    // deleteKeyListener, the buttons and context exist.
    deleteKeyListener.setActionListener((LatinIME) listener);

    setStatusText(context.getResources().getString(R.string.voice_status_default));

    // Shows either the labelled action button or the send or search icon button for the editor's
    // action, and records the matching audio-feedback code in actionCode.
    switch (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) {
      case EditorInfo.IME_ACTION_SEND:
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.key_send);
        actionCode = -7;
        break;
      case EditorInfo.IME_ACTION_GO:
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.key_go);
        actionCode= 10;
        break;
      case EditorInfo.IME_ACTION_NEXT:
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.key_next);
        actionCode= -8;
        break;
      case EditorInfo.IME_ACTION_DONE:
        if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
          actionButton.setVisibility(View.VISIBLE);
          actionButton.setText(R.string.key_done);
          break;
        }
        actionCode= 10;
        // multi-line fields fall through to the send icon
      default:
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(R.drawable.ic_send);
        break;
      case EditorInfo.IME_ACTION_SEARCH:
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(R.drawable.ic_search);
        actionCode= -7;
        break;
      case EditorInfo.IME_ACTION_PREVIOUS:
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.key_previous);
        actionCode= -9;
        break;
    }

    // Sets delete-button visibility. The five named actions leave it as laid out. Done hides it
    // for multi-line fields, and any other action hides it; in both cases the listed host packages
    // are excepted. INVISIBLE keeps the button's space in the layout.
    switch (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) {
      case EditorInfo.IME_ACTION_SEND:
      case EditorInfo.IME_ACTION_GO:
      case EditorInfo.IME_ACTION_NEXT:
      case EditorInfo.IME_ACTION_SEARCH:
      case EditorInfo.IME_ACTION_PREVIOUS:
        break;
      case EditorInfo.IME_ACTION_DONE:
        if (!editorInfo.packageName.equals("com.facebook.mlite")
            && !editorInfo.packageName.equals("com.facebook.orca")
            && (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
          deleteButton.setVisibility(View.INVISIBLE);
        }
        break;
      default:
        if (!editorInfo.packageName.equals("com.facebook.mlite")
            && !editorInfo.packageName.equals("com.facebook.orca")
            && !editorInfo.packageName.equals("com.ralravel.zalo")) {
          deleteButton.setVisibility(View.INVISIBLE);
        }
        break;
    }

    // Headers sent by the new socket client: the installation id, the host package, and a text
    // action. The text action is GO, SEARCH or SEND for those actions and TEXT for every other
    // action, including Next, Done and Previous.
    Map<String, String> header = new HashMap<>();
    header.put("lbk-client-id", Installation.getUniqueId(context));
    header.put("lbk-host-app", editorInfo.packageName);
    switch (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) {
      case EditorInfo.IME_ACTION_GO:
        header.put("lbk-text-action", "GO");
        break;
      case EditorInfo.IME_ACTION_SEARCH:
        header.put("lbk-text-action", "SEARCH");
        break;
      case EditorInfo.IME_ACTION_SEND:
        header.put("lbk-text-action", "SEND");
        break;
      default:
        header.put("lbk-text-action", "TEXT");
        break;
    }
    // Each attach builds a fresh client; detachListener stops its recording.
    socketClient = new VoiceSocketClient(context, inputListener, header);
    FirebaseAnalytics.logEvent(context, "ASR", "ASR_OPEN_VOICE");
  }

  @Override
  public void detachListener() {
    super.detachListener();
    // Stops streaming and drops any pending volume animation, so nothing keeps updating the
    // detached panel.
    socketClient.stopRecording();
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.action_button:
      case R.id.send_button: {
        // Both buttons send code 10 followed by its release, whatever the editor action.
        KeyboardActionListener listener = (KeyboardActionListener)actionListener;
        listener.onCodeInput(10, -1, -1);
        listener.onReleaseKey(10, false);
        LatinIME.getInstance().getAudioFeedbackManager().performAudioFeedback(actionCode);
        break;
      }
      case R.id.ask_permission_button:
        Intent intent = new Intent(context, GetPermissionsActivity.class);
        intent.putExtra("permission_name", Manifest.permission.RECORD_AUDIO);
        // Opens the permission screen in a fresh task, asking for record-audio through the
        // permission_name extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        break;
      case R.id.close_button:
        // Event 31 goes to the add-on action listener; this button has no other effect here.
        actionListener.onEvent(31, null);
        break;
      case R.id.delete_button: {
        // Selects the whole extracted text, then sends one code -4 with its release while that
        // selection is set. Example: with text "abc" and the cursor at 3, it selects 0 to 3 and
        // sends the code; if 0 to 3 is already selected, nothing happens.
        ExtractedText extractedText = actionListener.getRichInputConnection().getExtractedText();
        if (extractedText != null && extractedText.text != null) {
          CharSequence beforeCursor = extractedText.text;
          // nothing is done when the whole non-empty text is already selected
          if (beforeCursor.length() != 0 && (beforeCursor.length() != extractedText.selectionEnd
              || extractedText.selectionStart != 0
              || extractedText.selectionEnd == extractedText.selectionStart)) {
            actionListener.getRichInputConnection().setSelection(0, beforeCursor.length());
            KeyboardActionListener listener = (KeyboardActionListener)actionListener;
            LatinIME.getInstance().resetComposingState();
            listener.onCodeInput(-4, -1, -1);
            listener.onReleaseKey(-4, false);
            // As with the delete key, only the first delete after a committed result logs the
            // deletion event.
            if (hasResult) {
              hasResult = false;
              FirebaseAnalytics.logEvent(context, "ASR", "ASR_DELETE_RESULT");
            }
          }
        }
        break;
      }
    }
  }

  private void setStatusText(final String statusText) {
    // Each status change starts at 60% opacity and fades to full over 200 ms.
    this.statusText.setText(statusText);
    this.statusText.setAlpha(.6f);
    this.statusText.animate().alpha(1).setDuration(200).setInterpolator(interpolator);
  }

  /** The keyboard came back: a finished result is no longer shown as the status. */
  public void onInputViewStarted() {
    // statusText is null until createView runs; while recording, the listening or partial status
    // is left in place.
    if (statusText != null && !recording) {
      setStatusText(context.getResources().getString(R.string.voice_status_default));
    }
  }
}
