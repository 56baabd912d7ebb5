/*
 * Receives the result of uploading a message shown in a right-hand row. On success it sets the
 * message's status to 11 and takes the attachments from the uploaded message; otherwise it sets
 * status 12. It then asks the holder's adapter to redraw the row at the position stored when the
 * upload began.
 */
package com.renrira.ssms.adapters;

import com.renrira.ssms.Interfaces.OnUploadListener;
import com.renrira.ssms.model.ChatMessage;

class MessageUploadListener implements OnUploadListener<ChatMessage> {
    final CommunicationDetailMessagesAdapter.CommunicationMessageRightVH holder;

    MessageUploadListener(CommunicationDetailMessagesAdapter.CommunicationMessageRightVH holder, ChatMessage chatMessage, int position) {
        this.holder = holder;
        this.chatMessage = chatMessage;
        this.position = position;
    }

    @Override
    public void onUploadFinished(boolean success, ChatMessage uploadedMessage) {

        if (success) {
            chatMessage.setMessageStatus(11);
            chatMessage.setAttachments(uploadedMessage.getAttachments());
        } else
            chatMessage.setMessageStatus(12);

        holder.adapter.notifyItemChanged(position);
    }
    final ChatMessage chatMessage;

    final int position;
}
