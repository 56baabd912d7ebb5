/*
 * Lists accounts in a sticky-header list; each row shows the account name and amount, and each
 * header the account group name. Header ids are hashes of the group name, and only adjacent rows
 * with equal ids share a header. The accounts must therefore be ordered by group for each group to
 * appear once. Row ids are account pks, declared stable.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Account;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AccountLedgerListAdapter extends ArrayAdapter<Account> implements StickyListHeadersAdapter
{
        private final Context mContext;
        private LayoutInflater mInflater;

          public AccountLedgerListAdapter(Context context, List<Account> students)
          {
              super(context, R.layout.account_list_item, students);
              this.mContext = context;

              mInflater = (LayoutInflater) context.
                      getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          }

        @Override
        public long getItemId(int position) {
            return getItem(position).getPk();
        }


      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
          final ViewHolder holder;
          if (convertView == null){

              // A row is inflated only when no recycled view is offered. Its child views are
              // cached in a ViewHolder kept as the row's tag, so later binds skip findViewById.
              convertView = mInflater.inflate(R.layout.account_list_item, parent, false);
              holder = new ViewHolder();

              holder.accountName = (TextView) convertView.findViewById(R.id.account_name);
              holder.amount = (TextView) convertView.findViewById(R.id.amount);

              convertView.setTag(holder);
          }
          else{
              holder = (ViewHolder) convertView.getTag();
          }

           // Keeps the row's current position on the name view. It is rewritten on every bind, so
           // a recycled row never holds an old one.
           holder.accountName.setTag(position);

            Account account = getItem(position);
            holder.accountName.setText(account.getName());
            holder.amount.setText(account.getAmount());

        return convertView;
      }

      @Override
      public View getHeaderView(int position, View convertView, ViewGroup parent) {

          final HeaderViewHolder holder;
          if (convertView == null) {

              convertView = LayoutInflater.from(mContext).inflate(R.layout.account_list_header, parent, false);

              holder = new HeaderViewHolder();
              holder.accountGroup = (TextView) convertView.findViewById(R.id.account_group_name);
              convertView.setTag(holder);
          } else {
              holder = (HeaderViewHolder) convertView.getTag();
          }
          // The header takes its text from the item at the given position, so any item of the
          // group gives the same name.
          Account account = getItem(position);
          holder.accountGroup.setText(account.getAccount_group_name());

          return convertView;
      }

      @Override
      public long getHeaderId(int position) {
          // headers are grouped by account group name
          return getItem(position).getAccount_group_name().hashCode();
      }

      /**
       * True holds only because getItemId returns the account's pk, which stays with the account
       * when positions shift.
       */
      @Override
      public boolean hasStableIds() {
          return true;
      }

      private static class HeaderViewHolder {
          TextView accountGroup;
      }

      private static class ViewHolder {

          private TextView accountName;
          private TextView amount;

        }

    }
