/*
 * Shows a student's documents in a RecyclerView, one row each, with the name and an optional
 * submitted date. When the document has a stored file reference, the row also shows an options
 * button and a type icon chosen from its MIME type. Tapping options builds a popup menu at that
 * moment and asks FileFinder whether the file is already in the shared folder. The menu offers
 * View when the file is found and Download when it is not. Either choice passes the document's
 * name, type, file reference and the folder to a new DownloadClickListener and triggers it
 * directly.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.model.Document;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.List;

public class StudentDocumentsTabAdapter extends RecyclerView.Adapter<StudentDocumentsTabAdapter.ViewHolder> {

    private final Context context;
    private List<Document> documents;
    /**
     * The existence check and both menu actions use this one folder name, so they look in the same
     * place.
     */
    public static final String FOLDER = "Student Documents";


    public StudentDocumentsTabAdapter(Context context, List<Document> documents) {
        this.context = context;
        this.documents = documents;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_documents_tab_list_item, viewGroup,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Document document = documents.get(position);

        holder.documentNameView.setText(document.getDocumentName());
        // Both branches set visibility because holders are reused; a missing date hides the field
        // instead of leaving text from an earlier row.
        if (document.getSubmittedDate() != null) {
            holder.submittedDateView.setVisibility(View.VISIBLE);
            holder.submittedDateView.setText(Util.formatDate(document.getSubmittedDate(), "d MMM yyyy"));
        } else {
            holder.submittedDateView.setVisibility(View.GONE);
        }

        // Rows without a stored file hide both the options button and the icon. Visibility is set
        // in both branches for the same reuse reason as the date.
        if (!TextUtils.isEmpty(document.getDocumentImage())) {
            holder.optionsView.setVisibility(View.VISIBLE);
            holder.cTypeView.setVisibility(View.VISIBLE);


            // The listener is replaced on every bind, so the captured document always matches the
            // row currently bound to this holder.
            holder.optionsView.setOnClickListener(view -> {
                PopupMenu popupMenu = new PopupMenu(context, holder.optionsView);
                popupMenu.inflate(R.menu.student_document_opt_menu);
                MenuItem downloadMenu = popupMenu.getMenu().findItem(R.id.download);
                MenuItem viewMenu = popupMenu.getMenu().findItem(R.id.view);
                // The check runs on each tap rather than at bind time, so a file saved since the
                // row was drawn switches the menu to View. It uses the same name, type, -4 and
                // FOLDER that the listener later receives.
                boolean fileExist = FileFinder.findFile(context, document.getDocumentName(), document.getDocumentType(), -4L, FOLDER);

                downloadMenu.setVisible(!fileExist);
                viewMenu.setVisible(fileExist);

                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    switch (menuItem.getItemId()) {
                        case R.id.download:
                            download(document);
                            return true;
                        case R.id.view:
                            view(document);
                            return true;
                        default:
                            return false;
                    }
                });
                popupMenu.show();
            });

            // The type must be non-null whenever a file reference exists. Branches are tested in
            // order and the first match wins. Exact names compare ignoring case, while the
            // "powerpoint" and "image" tests are case-sensitive substrings. For example,
            // "image/png" misses every exact match and lands in the image branch, and
            // "application/vnd.ms-powerpoint" is caught by the substring test.
            String documentType = document.getDocumentType();

            if (documentType.equalsIgnoreCase("application/pdf")) {
                holder.cTypeView.setText(R.string.ssms_icon_file_pdf);
                holder.cTypeView.setTextColor(Util.getColor(context, R.color.material_red_500));
            } else if (documentType.equalsIgnoreCase("application/vnd.ms-excel") ||
                    documentType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                holder.cTypeView.setText(R.string.ssms_icon_attach);
                holder.cTypeView.setTextColor(Util.getColor(context, R.color.material_grey_700));
            } else if (documentType.equalsIgnoreCase("application/msword") ||
                    documentType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                holder.cTypeView.setText(R.string.ssms_icon_file_word);
                holder.cTypeView.setTextColor(Util.getColor(context, R.color.material_teal_500));
            } else if (documentType.equalsIgnoreCase("application/x-gzip") ||
                    documentType.equalsIgnoreCase("application/zip") ||
                    documentType.equalsIgnoreCase("application/x-compressed-zip") ||
                    documentType.equalsIgnoreCase("application/zip, application/x-compressed-zip")) {
                holder.cTypeView.setText(R.string.ssms_icon_file_archive);
                holder.cTypeView.setTextColor(Util.getColor(context, R.color.material_blue_500));
            } else if (documentType.equalsIgnoreCase("application/vnd.ms-powerpointtd>") ||
                    documentType.contains("powerpoint") ||
                    documentType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")
            ) {
                holder.cTypeView.setText(R.string.ssms_icon_file_powerpoint);
                holder.cTypeView.setTextColor(Util.getColor(context, R.color.material_teal_500));
            } else if (documentType.contains("image")) {
                holder.cTypeView.setText(R.string.ssms_icon_file_image);
                holder.cTypeView.setTextColor(Util.getColor(context, R.color.material_orange_700));
            } else {
                holder.cTypeView.setText(R.string.ssms_icon_attach);
                holder.cTypeView.setTextColor(Util.getColor(context, R.color.material_grey_700));
            }
        } else {
            holder.optionsView.setVisibility(View.GONE);
            holder.cTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same listener with the same arguments as download. Which of the two runs depends
     * only on which menu item the FileFinder result left visible.
     */
    private void view(Document document) {
        new DownloadClickListener(context, document.getDocumentName(), document.getDocumentType(), -4, FOLDER, document.getDocumentImage()).onClick(null);

    }

    private void download(Document document) {
        new DownloadClickListener(context, document.getDocumentName(), document.getDocumentType(), -4, FOLDER, document.getDocumentImage()).onClick(null);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Holds the four row views looked up once per inflation; cTypeView shows an icon string that
     * is recoloured per type on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView submittedDateView;
        TextView optionsView;
        TextView cTypeView;
        TextView documentNameView;

        public ViewHolder(View itemView) {
            super(itemView);
            submittedDateView = itemView.findViewById(R.id.submitted_date);
            optionsView = itemView.findViewById(R.id.options);
            documentNameView = itemView.findViewById(R.id.document_name);
            cTypeView = itemView.findViewById(R.id.document_type);
        }
    }
}
