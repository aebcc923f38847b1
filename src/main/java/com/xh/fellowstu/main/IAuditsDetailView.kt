/*
 * Contract for a refreshable list view whose items are AuditsRecord entries.
 */
package com.xh.fellowstu.main

import com.xh.android.refresh.view.BaseRefreshListView
import com.xh.common.databaseapi.table.AuditsRecord

interface IAuditsDetailView : BaseRefreshListView<AuditsRecord> {
}
