/*
 * Draws the dashboard body: a greeting with the current username, an admin-panel button shown only
 * to admins, then either a centered spinner while loading or a scrolling list of posts. The class
 * is a composable function object that takes its state holders in the constructor. Because invoke
 * reads their values, Compose redraws the screen when posts, isAdmin or isLoading change. Each row
 * is drawn by DashboardPostItem, and every row gets the same editingPost and activeCommentsPostId
 * holders.
 */
package com.example.chatterapp.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatterapp.data.DashboardPost
import com.example.chatterapp.data.DashboardViewModel

class DashboardScreenBody(
    private val model: DashboardViewModel,
    private val onAdminClick: () -> Unit,
    private val posts: State<List<DashboardPost>>,
    private val isAdmin: State<Boolean>,
    private val isLoading: State<Boolean>,
    private val editingPost: MutableState<DashboardPost?>,
    private val activeCommentsPostId: MutableState<Int?>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // Padding is applied before background, so the light fill covers only the area inside the
        // scaffold insets.
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues).background(Color(0xFFF8F9FA))) {
            Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            Text(
                text = "Ulogovan si kao: ${model.currentUsername} \uD83D\uDC4B",
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
                color = Color(0xFF2196F3),
                modifier = Modifier.padding(bottom = 8.dp)
            )
            
            // This button appears only for admins, and its click is passed on to the caller's
            // onAdminClick.
            if (isAdmin.value) {
                Button(
                    onClick = onAdminClick,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF37474F))
                ) {
                    Text("Admin panel")
                }
            }

                // While loading, the spinner replaces the whole list rather than drawing over it.
                if (isLoading.value) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Reading posts once here keeps the size and the index on the same list;
                        // with three posts, the rows get indices 0, 1 and 2.
                        val list = posts.value
                        // Rows are given no key, so they are tracked by position; each row
                        // receives the full list and its index along with the shared edit and
                        // comments state.
                        items(list.size) { index ->
                            DashboardPostItem(list, index, model, isAdmin.value, editingPost, activeCommentsPostId)
                        }
                    }
                }
            }
        }
    }
}
