package com.solrobex.index.fragment.mine.adapter

// No-op callback used by the hint dialog.
internal val hintDialogAction: () -> Unit = {}
