/*
 * Shows a dialog holding a text box and a send control; a tap on send hands the box's current
 * text, as typed and possibly empty, to the CommentCallback. The callback lives only in a field
 * set by newInstance or setCallback, not in the arguments Bundle. A copy the fragment manager
 * recreates therefore starts with none, and send does nothing until setCallback is called on it.
 */
package com.valvilia.bodhisattva.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valvilia.bodhisattva.R;

/**
 * 评论输入框，点发送把内容交给 CommentCallback
 */
public class CommentDialog extends DialogFragment {
    private CommentCallback callback;

    public interface CommentCallback {
        void onCommentSend(String content);
    }

    /**
     * @param type 0 评论
     */
    public static CommentDialog newInstance(int type, CommentCallback callback) {
        CommentDialog dialog = new CommentDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.setArguments(args);
        dialog.callback = callback;
        return dialog;
    }

    public void setCallback(CommentCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment, null);
        final EditText commentEdit = (EditText) view.findViewById(R.id.et_comment);
        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCommentSend(commentEdit.getText().toString());
                }
            }
        });
        // The dialog gets no buttons of its own and nothing here dismisses it, so it stays open
        // after send until its owner closes it.
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
