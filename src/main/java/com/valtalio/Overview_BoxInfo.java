/*
 * Shows buttons that each fetch one kind of box information through NetClient off the main thread
 * and then open BoxInfo with it. A click stores the pressed button's label in the shared field
 * title and starts GetBoxInfoTask with that button's NetClient code. doInBackground turns the code
 * into the matching NetClient call, and onPostExecute closes the progress dialog and passes the
 * text and title on as Intent extras. title is read only when a task finishes, not when it starts.
 */
package com.valtalio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class Overview_BoxInfo extends Activity
{
	String boxInfo;
	/**
	 * Label of the most recently pressed button, shown as the title of the BoxInfo screen.
	 */
	CharSequence title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overview_box_info);
		
		// Each button pairs its own label with its own NetClient code, so adding a button needs a
		// matching case in doInBackground.
		final Button kernel = (Button) findViewById(R.id.btn_kernel);
		kernel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = kernel.getText();
				new GetBoxInfoTask(v).execute(NetClient.KERNEL);
			}
		});
		
		final Button processes= (Button) findViewById(R.id.btn_processes);
		processes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = processes.getText();
				new GetBoxInfoTask(v).execute(NetClient.PROCESSES);
			}
		});
		
		final Button memory = (Button) findViewById(R.id.btn_memory);
		memory.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = memory.getText();
				new GetBoxInfoTask(v).execute(NetClient.MEMORY);
			}
		});
		
		final Button cpuInfo = (Button) findViewById(R.id.btn_cpu_info);
		cpuInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = cpuInfo.getText();
				new GetBoxInfoTask(v).execute(NetClient.CPUINFO);				
			}
		});
		
		final Button memInfo = (Button) findViewById(R.id.btn_mem_info);
		memInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = memInfo.getText();
				new GetBoxInfoTask(v).execute(NetClient.MEMINFO);				
			}
		});
		
		final Button partitions = (Button) findViewById(R.id.btn_partitions);
		partitions.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = partitions.getText();
				new GetBoxInfoTask(v).execute(NetClient.PARTITIONS);				
			}
		});
		
		final Button mtd = (Button) findViewById(R.id.btn_mtd);
		mtd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = mtd.getText();
				new GetBoxInfoTask(v).execute(NetClient.MTD);				
			}
		});
		
		final Button statistics = (Button) findViewById(R.id.btn_statistics);
		statistics.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = statistics.getText();
				new GetBoxInfoTask(v).execute(NetClient.STATISTICS);			
			}
		});
		
		final Button version = (Button) findViewById(R.id.btn_version);
		version.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = version.getText();
				new GetBoxInfoTask(v).execute(NetClient.VERSION);
			}
		});
		
		final Button update = (Button) findViewById(R.id.btn_update);
		update.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				title = update.getText();
				new GetBoxInfoTask(v).execute(NetClient.UPDATE);
			}
		});
	}

	private class GetBoxInfoTask extends AsyncTask<Integer, Void, String>
	{
		ProgressDialog loadingDialog;
		View v;

		public GetBoxInfoTask(View v)
		{
			this.v = v;
		}

		@Override
		protected void onPreExecute()
		{
			// The modal dialog uses the clicked view's context and stays up until onPostExecute
			// dismisses it.
			loadingDialog = ProgressDialog.show(v.getContext(),
					getString(R.string.progress_bar_title),
					getString(R.string.toast_loading_boxinfo));
		}

		@Override
		protected String doInBackground(Integer... params)
		{
			// Stays null for a code with no case, and also when the chosen NetClient call returns
			// null; BoxInfo then gets a null "boxInfo" extra.
			String boxInfo = null;

			// Only the first argument is read; each execute call here passes exactly one code.
			switch (params[0])
			{
				case NetClient.KERNEL:
					boxInfo = NetClient.getKernelMessages();
					break;

				case NetClient.PROCESSES:
					boxInfo = NetClient.getProcesses();
					break;

				case NetClient.MEMORY:
					boxInfo = NetClient.getMemory();
					break;
					
				case NetClient.CPUINFO:
					boxInfo = NetClient.getCPUInfo();
					break;
					
				case NetClient.MEMINFO:
					boxInfo = NetClient.getMemoryInfo();
					break;
					
				case NetClient.PARTITIONS:
					boxInfo = NetClient.getPartitions();
					break;

				case NetClient.MTD:
					boxInfo = NetClient.getMtd();
					break;
					
				case NetClient.STATISTICS:
					boxInfo = NetClient.getStatistics();
					break;
					
				case NetClient.VERSION:
					boxInfo = NetClient.getVersion();
					break;
					
				case NetClient.UPDATE:
					boxInfo = NetClient.getUpdate();
					break;

				default:
					break;
			}
			return boxInfo;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The dialog is dismissed before navigating so it does not outlive this task on
			// screen.
			loadingDialog.dismiss();

			// Result and title go to BoxInfo under the keys "boxInfo" and "title", which that
			// screen must read with the same names.
			Intent goToBoxInfo = new Intent(v.getContext(), BoxInfo.class);
			goToBoxInfo.putExtra("boxInfo", result);
			goToBoxInfo.putExtra("title", title);
			startActivity(goToBoxInfo);
		}
	}
}
