/*
 * Shows a paged list of customers for document collection, loaded from CUS_LIST with the
 * MultiCustomer filter passed in. The fields start and count form the page window: a header pull
 * reloads from 0, and a footer pull asks for the next page from the number of rows already held.
 * Each response either replaces or appends to the adapter. The list's first row is an empty-state
 * header view, so item positions are one ahead of adapter indexes. Row actions open the document
 * editor or the detail screen, and a returned customer is written back to the row remembered in
 * clickPosition.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.CustomerResult;
import com.lorrilio.bean.MultiCustomer;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.CallPhoneBack;
import com.lorrilio.imp.Command;
import com.lorrilio.imp.CustomerFileSetCallCack;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CustomerFileListAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.PullToRefreshView;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class CustomerFileListFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, CustomerFileSetCallCack, AdapterView.OnItemClickListener, CallPhoneBack
{
	/**
	 * Shared by the editor and detail launches, so onActivityResult handles both results the same
	 * way.
	 */
	private static final int CUSTOMER_DETAIL_REQUEST_CODE = 11;

	private PullToRefreshView pullToRefreshView;

	private ListView listLv;
	private CustomerFileListAdapter fileListAdapter;
	private View noContentParentView;
	private View noContentView;
	private TextView noContentTV;

	private MultiCustomer multiCustomer;

	/**
	 * Offset of the next page; 0 means a full reload that replaces the rows.
	 */
	private int start = 0;
	/**
	 * Page size; a shorter page means there is no more data.
	 */
	private int count = 20;
	private CustomerInfo callPhone;
	/**
	 * Adapter index of the row whose screen was last opened; -1 until one is opened.
	 */
	private int clickPosition = -1;


	public static Bundle buildBundle(final MultiCustomer bean)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		return bundle;
	}


	@Override
	protected int contentView()
	{
		return R.layout.frg_customer_file_list;
	}

	@Override
	protected boolean titleBarVisible()
	{
		return true;
	}

	@Override
	protected void initView(final Bundle savedInstanceState)
	{
		multiCustomer = (MultiCustomer) getArguments().getSerializable("bean");
		initTitleBar(true, mContext.getResources().getString(R.string.file_collection));
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		listLv = (ListView) findViewById(R.id.list_lv);
		listLv.setOnItemClickListener(this);
		initNoContentView();
		fileListAdapter = new CustomerFileListAdapter(mContext, this,this);
		listLv.setAdapter(fileListAdapter);
		initViewWidth();
		requestData(true);
	}

	/**
	 * Waits for layout, then passes impression_tv's measured width to the adapter as a maximum;
	 * the listener removes itself so this runs once.
	 */
	private void initViewWidth()
	{
		View item_v =  findViewById(R.id.item_v);
		final TextView tv = (TextView) findViewById(R.id.impression_tv);
		ViewTreeObserver vo = tv.getViewTreeObserver();
		vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// removeOnGlobalLayoutListener exists from API 16; older versions use
				// removeGlobalOnLayoutListener.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				else
				{
					tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				int maxWidth = tv.getWidth();
				fileListAdapter.setMaxWidth(maxWidth);
			}
		});
	}

	private void requestData(boolean isShowDialog)
	{
		// The filter object is reused, so each request overwrites its paging fields with the
		// current window.
		multiCustomer.start = start;
		multiCustomer.count = count;
		new NetDataTask(mContext, isShowDialog, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.CUS_LIST, multiCustomer), new Command()
		{
			@Override
			public void requestCallback(NetData netData, Exception e)
			{
				// Both pull indicators stop first, whatever the outcome.
				finishReflush();
				if (e != null)
				{
					// On a network error the empty-state view appears only when no rows are held;
					// existing rows stay.
					if (fileListAdapter.getCount() == 0)
					{
						noContentView.setVisibility(View.VISIBLE);
						pullToRefreshView.setRefreshFooterState(false);
					}
					ExceptionHandler.toastException(mContext, e);
				}
				else
				{
					ArrayList<CustomerInfo> customers = new ArrayList<>();
					if (netData.headInfo.isFailed())
					{
						// On a failed response a first-page request clears old rows, while a later
						// page keeps what is shown.
						if (start == 0)
						{
							fileListAdapter.setList(customers);
							fileListAdapter.notifyDataSetChanged();
						}
						ExceptionHandler.toastException(mContext, netData.headInfo.msg);
						if (fileListAdapter.getCount() == 0)
						{
							noContentView.setVisibility(View.VISIBLE);
						}
						pullToRefreshView.setRefreshFooterState(false);
					}
					else
					{
						CustomerResult result = (CustomerResult) netData.getExtraObject();
						int size = OtherUtils.listSize(result.info);
						if (size == 0)
						{
							if (start == 0)
							{
								//初始状态0个客户
								fileListAdapter.setList(customers);
								fileListAdapter.notifyDataSetChanged();
							}
							if (fileListAdapter.getCount() == 0)
							{
								noContentView.setVisibility(View.VISIBLE);
							}
							pullToRefreshView.setRefreshFooterState(false);
						}
						else
						{
							// The first page replaces the rows and later pages append.
							if (start == 0)
							{
								fileListAdapter.setList(result.info);
								pullToRefreshView.onHeaderRefreshComplete(TimeUtil.getCurrentTime("HH:mm"));
							}
							else
							{
								fileListAdapter.addList(result.info);
							}
							fileListAdapter.notifyDataSetChanged();
							noContentView.setVisibility(View.GONE);
							// E.g. with count 20, a page of 20 keeps footer loading on, while a
							// page of 13 turns it off.
							if (size < count)
							{
								pullToRefreshView.setRefreshFooterState(false);
							}
							else
							{
								pullToRefreshView.setRefreshFooterState(true);
							}
						}
					}
				}
			}
		}).execute();
	}

	private void finishReflush()
	{
		pullToRefreshView.onHeaderRefreshComplete(TimeUtil.getCurrentTime("HH:mm"));
		pullToRefreshView.onFooterRefreshComplete();
	}

	private void initNoContentView()
	{
		// Inflated with no parent and added as a list header, so it occupies position 0 even while
		// hidden.
		noContentParentView = View.inflate(mContext, R.layout.view_no_content, null);
		noContentView = noContentParentView.findViewById(R.id.no_content_layout);
		noContentTV = (TextView) noContentView.findViewById(R.id.no_content_tv);
		noContentView.setVisibility(View.GONE);
		listLv.addHeaderView(noContentParentView);
		// When the filter's op is "18", the customer-file empty message is shown instead of the
		// generic one.
		if (multiCustomer.op.equals("18"))
		{
			noContentTV.setText(mContext.getResources().getString(R.string.no_customer_file));
		}
		else
		{
			noContentTV.setText(mContext.getResources().getString(R.string.layout_no_content));
		}
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view)
	{
		start = 0;
		requestData(false);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view)
	{
		// The next page starts at the number of rows held, e.g. 40 after two full pages of 20.
		start = fileListAdapter.getCount();
		requestData(false);
	}

	@Override
	public void fileSetCallBack(final int position, final CustomerInfo customer)
	{
		clickPosition = position;
		// The editor gets only the customer, which it updates and returns as the "customer" extra.
		FragmentSingleAct.LaunchActFroResult(this, CUSTOMER_DETAIL_REQUEST_CODE, CustomerFileFrg.class,
				CustomerFileFrg.buildBundle(customer, null));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// Position 0 is the empty-state header; subtracting one maps list positions to adapter
		// indexes.
		if (position >= 1)
		{
			clickPosition = position - 1;
			FragmentSingleAct.LaunchActFroResult(this, CUSTOMER_DETAIL_REQUEST_CODE, CustomerDetailFrg.class,
					CustomerDetailFrg.buildBundle(fileListAdapter.getItem(clickPosition)));
		}
	}

	@Override
	public void callPhone(final Object object)
	{
		// Casts the callback object to CustomerInfo and dials its phone number.
		callPhone = (CustomerInfo) object;
		OtherUtils.callPhone(mContext, callPhone.phone);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Only the "customer" extra is read from either screen's result.
		if (requestCode == CUSTOMER_DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null)
		{
			//更新列表
			CustomerInfo customer = (CustomerInfo) data.getSerializableExtra("customer");
			// clickPosition is never reset, so the update goes to the row opened most recently.
			if (clickPosition >= 0)
			{
				fileListAdapter.upDateItemView(clickPosition, customer);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
