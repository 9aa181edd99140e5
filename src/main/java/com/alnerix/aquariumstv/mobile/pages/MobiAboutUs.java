/*
 * Reads the page id from the fragment arguments, finds the page through DataOrganizer.getPage and
 * fills the about layout with its title, description, footer and background. Its contacts go into
 * a vertical list through the nested ContactsAdapter, which copies them and opens a contact's URL
 * in whatever app handles it on a tap. When no page is found, or a step fails, the inflated layout
 * is still returned as it stands, so the page never comes up blank because of an error here.
 */
package com.alnerix.aquariumstv.mobile.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.databinding.MobileMenuSocialMediaContactBinding;
import com.alnerix.aquariumstv.databinding.MobilePageAboutUsBinding;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone about page: the page's title, description, background image and footer, and its
 * contacts, each opening its link.
 */
public class MobiAboutUs extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MobilePageAboutUsBinding binding = MobilePageAboutUsBinding.inflate(inflater, container, false);
        try {
            // -1 when there are no arguments or the key is absent.
            int pageId = getArguments() != null ? getArguments().getInt("currentPageID", -1) : -1;
            // The same id is passed as both lookup ids, as MobiHome does.
            PageModel page = DataOrganizer.getPage(null, null, pageId, pageId);
            // With no page the layout is shown as inflated and the contact list gets no adapter.
            if (page != null) {
                binding.aboutUsPageTitle.setText(GlobalFuncs.checkString(page.getTitle()));
                binding.aboutUsDescription.setText(GlobalFuncs.checkString(page.getDescription()));
                binding.mobiPageFooterTxt.setText(GlobalFuncs.checkString(page.getFooter_text()));
                GlobalFuncs.loadImage(page.getBackground(), requireContext(), binding.aboutUsBG);

                // A vertical list, one contact per row.
                binding.contactRV.setLayoutManager(new LinearLayoutManager(requireContext()));
                // A null contact list gives an empty list.
                binding.contactRV.setAdapter(new ContactsAdapter(requireContext(), page.getContacts()));
            }
        } catch (Exception e) {
            // Logged under onCreateView; the root below is still returned with whatever was filled
            // before the failure.
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
        return binding.getRoot();
    }

    /**
     * One row per contact (logo and name); a tap opens the contact's URL.
     */
    static class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
        /**
         * Used to inflate the rows, to load logos and to start the link's activity.
         */
        private final Context context;
        private final List<PageModel.Contact> contacts = new ArrayList<>();

        ContactsAdapter(Context context, List<PageModel.Contact> contacts) {
            this.context = context;
            // A copy, so the caller's list is read once; null gives no rows.
            if (contacts != null) this.contacts.addAll(contacts);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(MobileMenuSocialMediaContactBinding.inflate(LayoutInflater.from(context), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PageModel.Contact contact = contacts.get(position);
            holder.binding.socialMediaName.setText(GlobalFuncs.checkString(contact.getName()));
            // Cleared first so a recycled row does not show the previous contact's logo while the
            // new one loads.
            holder.binding.socialMediaLogo.setImageDrawable(null);
            GlobalFuncs.loadImage(contact.getLogo(), context, holder.binding.socialMediaLogo);
            // The lambda holds the contact bound here; a rebind replaces it with the new row's
            // contact.
            holder.binding.getRoot().setOnClickListener(view -> openUrl(contact.getUrl()));
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        void openUrl(String url) {
            try {
                // A contact with no URL does nothing on a tap.
                if (!GlobalFuncs.hasValue(url)) return;
                // Uri.parse does not check the text, so a bad URL or one no app can open fails in
                // startActivity and is caught below.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed when the context is not an Activity; starting an activity from any other
                // context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // Logged under openUrl; the tap then has no effect.
                GlobalFuncs.logError(true, new Object() {
                }.getClass().getEnclosingMethod(), e);
            }
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Kept so each bind reuses the looked-up views.
             */
            final MobileMenuSocialMediaContactBinding binding;

            ViewHolder(MobileMenuSocialMediaContactBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
