/*
 * Shows an error dialog for a failed text-to-speech check, with its title and text taken from the
 * check result and a primary button that opens a help video link. The static show method is the
 * entry point: it filters out successful and settings-only results, builds the dialog, stores the
 * host activity and, depending on the status, adds one install button to the content area. The
 * activity field is shared by the result listener and both install handlers. Without an activity
 * the install buttons are never added and the button bar is hidden.
 */
package com.bratenix.dictionarylibrary.controls;

import common.ErrorLog;
import common.Speaker;

import dialogs.MessageDialog;
import dialogs.Snackbar;

import session.AppSession;

import icons.IconSymbol;
import icons.TextIconButton;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.Strings;

public class HelpVideoDialog extends MessageDialog {

    private final String helpVideoUrl = "https://www.youtube.com/watch?v=5oXOMJC-rQQ";

    private Activity activity;

    /**
     * Private, so dialogs are only built through show, which sets activity before any option is
     * added. The listener reads activity when the result arrives and only acts on OK.
     */
    private HelpVideoDialog(Context context){
        super(context, 1);

        this.primaryButton.setText(Strings.get(this.context, "helpVideo"));
        this.primaryButton.setSymbol(IconSymbol.Youtube);

        this.setOnResultListener((dialogResult) -> {

            if(dialogResult == MessageDialog.DialogResult.OK){
                try {
                    if(activity != null) {
                        // Starting a view intent throws when no app can handle the link, and the
                        // catch below then takes over.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpVideoUrl)));
                    }
                }catch (Exception ex){
                    // fall back to copying the link when no app can open it
                    if(activity != null){
                        // Copies the link as plain text with an empty label, then confirms with a
                        // snackbar on the host. If the clipboard service is unavailable, nothing
                        // is shown.
                        ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService("clipboard");
                        ClipData clipData = ClipData.newPlainText("",helpVideoUrl);
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(clipData);
                            Snackbar.show(this.host, Strings.get(this.context, "copiedTo") + " : " + helpVideoUrl, IconSymbol.Copy);
                        }
                    }
                }
            }

        });

    }

    /**
     * Adds a full-width button for installing missing voice data below the message, with side
     * margins of twice the dialog padding and a bottom margin of four times it. Returns early
     * without an activity, because the click handler launches through it.
     */
    private void addVoiceDataOption(){
        if(activity == null) return;

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(padding * 2, 0, padding * 2, padding * 4);

        TextIconButton installVoiceDataButton = new TextIconButton(context);
        installVoiceDataButton.setBackColor(backColor);
        installVoiceDataButton.setFontColor(fontColor);
        installVoiceDataButton.setText(Strings.get(context, "installVoiceData"));
        installVoiceDataButton.setSymbol(IconSymbol.Download);
        installVoiceDataButton.setLayoutParams(linearLayoutParams);
        installVoiceDataButton.setOnClickListener(this::onInstallVoiceDataClick);
        contentLayout.addView(installVoiceDataButton);

    }

    /**
     * Uses the same layout as addVoiceDataOption, but this button leads to installing a speech
     * engine, and its label is fixed text.
     */
    private void addGoogleTtsOption(){
        if(activity == null) return;

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(padding * 2, 0, padding * 2, padding * 4);

        TextIconButton installGoogleTtsButton = new TextIconButton(context);
        installGoogleTtsButton.setBackColor(backColor);
        installGoogleTtsButton.setFontColor(fontColor);
        installGoogleTtsButton.setText("Install Google TTS engine");
        installGoogleTtsButton.setSymbol(IconSymbol.Download);
        installGoogleTtsButton.setLayoutParams(linearLayoutParams);
        installGoogleTtsButton.setOnClickListener(this::onInstallGoogleTtsClick);
        contentLayout.addView(installGoogleTtsButton);

    }

    /**
     * Order matters: a SUCCESS result returns before target is checked, so result must be non-null
     * while target may then be null. NOT_OPENED skips the dialog and opens speech settings for the
     * session's source language. Any other status shows the dialog. With an activity,
     * LANG_MISSING_DATA gets the voice-data button, NOT_INSTALL gets the engine button, and other
     * statuses get none.
     */
    public static void show(View target, Activity activity, Speaker.TtsCheckResult result){

        if(result.getStatus() == Speaker.TtsStatus.SUCCESS){
            return;
        }

        if(target == null || target.getContext() == null) return;

        if(result.getStatus() == Speaker.TtsStatus.NOT_OPENED){
            Speaker.openSettings(target.getContext(), AppSession.getInstance().getLanguagePair().getSource());
            return;
        }

        HelpVideoDialog dialog = new HelpVideoDialog(target.getContext());
        // A missing title or message falls back to fixed English text.
        dialog.titleText.setText(result.getTitle() != null ? result.getTitle() : "Error!");
        dialog.messageText.setText(result.getMessage() != null ? result.getMessage() : "Unknown error.");

        if(activity != null){

            // Must be assigned before the option builders run, since each of them returns early
            // when activity is null.
            dialog.activity = activity;

            if(result.getStatus() == Speaker.TtsStatus.LANG_MISSING_DATA){
                dialog.addVoiceDataOption();
            }else if (result.getStatus() == Speaker.TtsStatus.NOT_INSTALL){
                dialog.addGoogleTtsOption();
            }

        }else{
            // INVISIBLE keeps the bar's space in the layout while hiding the video button, whose
            // launch needs an activity.
            dialog.buttonBar.setVisibility(View.INVISIBLE);
        }

        dialog.display(target);

    }

    /**
     * Closes the dialog before launching. If the install intent cannot start, an error message
     * dialog appears on the host and the exception is logged.
     */
    private void onInstallVoiceDataClick(View view){
        close();

        try {
            activity.startActivity(new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"));
        }catch (Exception ex){
            MessageDialog.show(host, "Error!", "Text-to-speech engine settings cannot open.");
            ErrorLog.log(ex);
        }
    }

    /**
     * Opens the engine's store page through a market URI. Only ActivityNotFoundException is caught
     * and shown as a snackbar, so other launch failures propagate.
     */
    private void onInstallGoogleTtsClick(View view){
        close();

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts")));
        }catch (ActivityNotFoundException ex){
            Snackbar.show(host, "Play Store is not installed on device!", IconSymbol.Exclamation);
        }
    }
}
